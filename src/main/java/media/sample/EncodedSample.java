/*
 * Holds per-sample data: key-frame flag, duration in seconds and format.
 */
package media.sample;

import media.format.SampleFormat;

public final class EncodedSample {
    public boolean keyFrame;

    public float durationSeconds;

    public SampleFormat sampleFormat;
}
