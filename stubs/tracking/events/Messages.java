package tracking.events;

/**
 * Stands for the rating-prompt library's message rules (tracking.events.Messages), written from
 * its caller RatingScreen: Messages.get(priority) is the rule Tracker.shouldShow checks. A prompt
 * of priority n is due once its event has been logged n times since the prompt was last recorded
 * as shown (n below 1 counts as 1).
 */
public final class Messages {

    final int eventsBetweenShows;

    private Messages(int eventsBetweenShows) {
        this.eventsBetweenShows = eventsBetweenShows;
    }

    public static Messages get(int priority) {
        return new Messages(Math.max(1, priority));
    }
}
