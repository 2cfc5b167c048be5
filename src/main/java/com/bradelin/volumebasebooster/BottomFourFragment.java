/*
 * Builds the fourth page of a tabbed screen: a panel whose views open store pages, share a text
 * link, start a feedback email, host social like/share widgets and offer a three-way theme picker.
 * The host activity must implement both nested interfaces, because onAttach casts it to each.
 * Theme picks are written to the shared static AppState.selectedIndex and reported through
 * ThemeChangeListener. IconSetter gets tab icons matching that index each time the page becomes
 * visible. A new theme also pauses playback through the shared music service before the host is
 * told, and an "Already Set" click or a Cancel opens an interstitial screen when MainActivity's ad
 * is loaded.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import java.lang.reflect.Field;

public class BottomFourFragment extends Fragment {

        /**
         * View references are filled in onCreateView, so they are null until the view has been
         * created.
         */
        ImageView pinkView,blueView,likeUsView,shareView,whiteView;
        TextView emailView;

        LinearLayout adFreeLayout;

        /**
         * Both fields hold the same host activity seen through two interfaces; they are set in
         * onAttach and read by the click handlers and by setUserVisibleHint.
         */
        IconSetter themeHost;
        ThemeChangeListener themeListener;

    @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The casts throw ClassCastException at attach time if the activity lacks either
            // interface, so a wrong host fails at once rather than on the first click.
            themeHost = (IconSetter) activity;
            themeListener = (ThemeChangeListener)activity;
        }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.bottom_four, container, false);


        pinkView        =   (ImageView) rootView.findViewById(R.id.pink);
        blueView        =   (ImageView) rootView.findViewById(R.id.blue);
        whiteView       =   (ImageView) rootView.findViewById(R.id.white);
        adFreeLayout    =   (LinearLayout) rootView.findViewById(R.id.Adfree);
        emailView       =   (TextView) rootView.findViewById(R.id.emailer);
        likeUsView      =   (ImageView) rootView.findViewById(R.id.like_us);
        shareView       =   (ImageView) rootView.findViewById(R.id.shareit);

        adFreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store app's URI scheme is tried first; if no installed activity handles it,
                // ActivityNotFoundException is caught and the same page is opened as a web URL
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.example.volumebaseboosterpro")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.volumebaseboosterpro")));
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read when the click happens, so the shared link names
                // whatever package this build is installed as.
                final String packageName = getActivity().getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                        + packageName);
                shareIntent.setType("text/plain");
                BottomFourFragment.this.startActivity(shareIntent);
            }
        });

        // The link content is built each time the view is created and handed to the ShareButton,
        // which posts it when tapped; the LikeView beside it is pointed at a page object rather
        // than the app link.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Bass Booster And Equalizer")
                .setContentDescription("Wow! I really found this cool app to enjoy my Music")
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.volumebasebooster"))
                .build();

        LikeView likeView = (LikeView) rootView.findViewById(R.id.like_view);
         likeView.setObjectIdAndType("https://www.facebook.com/", LikeView.ObjectType.PAGE);
        ShareButton button = (ShareButton) rootView.findViewById(R.id.fb_share_button);
        button.setShareContent(content);

        // Pink is theme index 1; clicking it when index 1 is already current only shows a toast
        // and may show the ad, and any other index asks for confirmation first.
        pinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.selectedIndex==1){
                    Toast.makeText(getActivity(),"Already Set",Toast.LENGTH_LONG).show();
                    if(MainActivity.interstitialAd.isLoaded()){
                        final Intent intent = new Intent(getActivity(), adActivity.class);
                        startActivityForResult(intent,67);
                    }
                }else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Themes")
                            .setMessage("Are you sure to apply PINK theme?")
                            .setPositiveButton("Apply", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The index is written before pausing and notifying, so the
                                    // listener and later setUserVisibleHint calls already see the
                                    // new theme.
                                    AppState.selectedIndex=1;

                                    // togglePause is called only while the state is play, so a
                                    // player that is not playing is not toggled.
                                    if(MusicService.playbackState.equals(MusicService.PlaybackState.play)){
                                        AppState.musicService.togglePause();
                                    }


                                    // The paused flag is set even when nothing was playing, so
                                    // after a theme change the shared state always reads as
                                    // paused.
                                    AppState.paused=true;

                                    // The host is told last, after the index and playback state
                                    // have been updated.
                                    themeListener.onThemeChanged();


                                }
                            })
                            .setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Cancel leaves the theme index untouched and follows the same
                                    // ad path as the "Already Set" branch, without the toast.
                                    if(MainActivity.interstitialAd.isLoaded()){

                                        final Intent intent = new Intent(getActivity(), adActivity.class);
                                        startActivityForResult(intent,67);
                                    }

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }


            }
        });

        // White is theme index 2 and follows the same flow as the pink handler: toast and ad if
        // already current, otherwise a confirm dialog.
        whiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.selectedIndex==2){
                    Toast.makeText(getActivity(),"Already Set",Toast.LENGTH_LONG).show();
                    if(MainActivity.interstitialAd.isLoaded()){

                        final Intent intent = new Intent(getActivity(), adActivity.class);
                        startActivityForResult(intent,67);
                    }
                }else {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Themes")
                            .setMessage("Are you sure to apply WHITE theme?")
                            .setPositiveButton("Apply", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    AppState.selectedIndex=2;

                                    if(MusicService.playbackState.equals(MusicService.PlaybackState.play)){
                                        AppState.musicService.togglePause();
                                    }


                                    AppState.paused=true;

                                    themeListener.onThemeChanged();

                                }
                            })
                            .setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if(MainActivity.interstitialAd.isLoaded()){

                                        final Intent intent = new Intent(getActivity(), adActivity.class);
                                        startActivityForResult(intent,67);
                                    }
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }


            }
        });

        // Blue is theme index 0, the value setUserVisibleHint maps to the unprefixed icon
        // drawables.
        blueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppState.selectedIndex==0){
                    Toast.makeText(getActivity(),"Already Set",Toast.LENGTH_LONG).show();
                    if(MainActivity.interstitialAd.isLoaded()){
                        final Intent intent = new Intent(getActivity(), adActivity.class);
                        startActivityForResult(intent,67);
                    }
                }else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Themes")
                            .setMessage("Are you sure to apply BLUE theme?")
                            .setPositiveButton("Apply", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    AppState.selectedIndex=0;



                                    if(MusicService.playbackState.equals(MusicService.PlaybackState.play)){
                                        AppState.musicService.togglePause();
                                    }


                                    AppState.paused=true;

                                    themeListener.onThemeChanged();


                                }
                            })
                            .setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if(MainActivity.interstitialAd.isLoaded()){

                                        final Intent intent = new Intent(getActivity(), adActivity.class);
                                        startActivityForResult(intent,67);
                                    }
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }



            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // NEW_TASK launches the mail app in its own task rather than on top of this
                // activity's stack.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The message/rfc822 type limits the chooser mostly to mail-capable apps, and
                // createChooser shows the picker on every click instead of reusing a default.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { "feedback@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Booster feedback");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));

            }
        });


        likeUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same store-then-web fallback as the ad-free row, but aimed at this app's own
                // package so the user can rate it.
                final String packageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }

            }
        });

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear the support library's child fragment manager via reflection
        try {
            // The lookup depends on the support library's private field name; if the name is
            // absent, NoSuchFieldException is rethrown unchecked and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // The field is nulled on this instance only, after the superclass detach has already
            // run.
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before onAttach, which is why themeHost is checked for null below.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Marks the fourth slot as current and puts tabIconRefresh back at 1 whenever this
            // page is shown.
            MusicService.screenMode=MusicService.SlotIndex.fourth;

            // Whatever value the counter held, it ends at 1 after this page is shown.
            if(MusicService.tabIconRefresh!=1){
                MusicService.tabIconRefresh=1;
            }

            if(themeHost!=null){

                // Each branch passes three "off" drawables and one "on" drawable, so the fourth
                // tab shows as selected in the current theme's colours.
                if(AppState.selectedIndex==0){

                    themeHost.setIcons(R.drawable.manualoff,R.drawable.equaoff,R.drawable.presetsoff,R.drawable.favon);

                }else if(AppState.selectedIndex==1){
                    themeHost.setIcons(R.drawable.pink_manualoff,R.drawable.pink_equaoff,R.drawable.pink_presetsoff,R.drawable.pink_favon);

                }else {
                    // Any index other than 0 or 1 falls here, so 2 and any unexpected value both
                    // get the white icon set.
                    themeHost.setIcons(R.drawable.white_manualoff,R.drawable.white_equaoff,R.drawable.white_presetsoff,R.drawable.white_favon);

                }

            }



        }
    }


    /**
     * Implemented by the host activity and called only after a confirmed theme change, once the
     * new index and paused state are stored.
     */
    interface ThemeChangeListener {

        void onThemeChanged();

    }

    interface IconSetter {

        /**
         * Takes four drawable resource ids, one per tab in left-to-right order, so the host can
         * restyle the tab strip for the current theme.
         */
        void setIcons(int firstIc, int secondIc, int thirdIc, int fourthIc);
    }

}
