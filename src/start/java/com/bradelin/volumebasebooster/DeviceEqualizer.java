package com.bradelin.volumebasebooster;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The equalizer of a typical device: Robolectric's ShadowEqualizer (five bands) with the band level
 * range -1500..1500 mB that a device reports; the plain shadow answers 0..0.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.equals(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
            return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
        }
        return super.getDefaultParameter(parameter);
    }
}
