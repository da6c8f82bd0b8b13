/*
 * Muxes video and audio samples into a file through MediaMuxer, driven by a small state number.
 * open creates the muxer and sets state 1. Once the audio format is known (or audio is disabled),
 * the muxer starts and the state becomes 3, either at the first video key frame or at once for an
 * audio-only recording. Samples are written only in state 3, each through the recorder's own
 * BufferInfo copy. stop returns to state 2 and releases the muxer, and the listener is told each
 * new state.
 */
package media.muxer;

import callback.Listener;
import codec.AudioCodec;
import codec.VideoCodec;

import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaMuxerRecorder {
    public final VideoCodec videoCodec;
    public final AudioCodec audioCodec;
    public MediaMuxer muxer;
    public Listener listener;
    /**
     * 2 means stopped. open sets 1, start sets 3, and writeVideoSample turns 5 into 3 at a key
     * frame; isRecording also counts 4.
     */
    public int state = 2;
    public MediaFormat videoFormat;
    /**
     * Stays -1 until the track is added to the muxer; stop resets both indexes to -1.
     */
    public int videoTrackIndex = -1;
    public MediaFormat audioFormat;
    public int audioTrackIndex = -1;
    /**
     * Reused for every write: the caller's flags, offset, size and time are copied in before each
     * writeSampleData.
     */
    public final BufferInfo videoBufferInfo = new BufferInfo();
    public final BufferInfo audioBufferInfo = new BufferInfo();
    public boolean audioReady = false;
    public boolean audioDisabled = false;

    public MediaMuxerRecorder() {
        this.videoCodec = VideoCodec.H264;
        this.audioCodec = AudioCodec.AAC;
    }

    /**
     * MediaMuxer accepts tracks only before start, so any video track must already be added;
     * writeVideoSample adds it just before calling here.
     */
    public final void start() {
        if (!this.audioDisabled) {
            this.audioTrackIndex = this.muxer.addTrack(this.audioFormat);
        }

        this.muxer.start();
        this.state = 3;
        if (this.listener != null) {
            this.listener.onStateChanged(3);
        }

    }

    // Reads the NAL unit header that follows a four-byte start code.
    public final boolean isKeyFrame(ByteBuffer buffer) {
        byte[] header = new byte[5];
        // With fewer than five bytes there is no header byte to test, so the buffer does not count
        // as a key frame.
        if (buffer.remaining() < 5) {
            return false;
        } else {
            // Reading through a duplicate leaves the caller's position unchanged, so the same
            // buffer can still be written whole to the muxer.
            ByteBuffer duplicate = buffer.duplicate();
            duplicate.get(header, 0, 5);
            VideoCodec codec = this.videoCodec;
            VideoCodec av1 = VideoCodec.AV1;
            boolean keyFrame = false;
            // AV1 payloads are never reported as key frames here; for them only the buffer flag
            // can start or resume writing.
            if (codec == av1) {
                return false;
            } else {
                codec = this.videoCodec;
                // H.264 keeps the NAL type in the low five bits, and type 5 is an IDR slice.
                // Example: byte 0x65 gives 0x65 & 31 = 5.
                if (codec == VideoCodec.H264 && (header[4] & 31) == 5) {
                    keyFrame = true;
                } else {
                    // H.265 keeps the NAL type in bits 1 to 6, and 19 and 20 are its IDR types.
                    // Example: 0x26 shifted right once, masked with 63, is 19.
                    if (codec == VideoCodec.H265 && ((header[4] >> 1) & 63) == 19) {
                        return true;
                    }

                    if (codec == VideoCodec.H265 && ((header[4] >> 1) & 63) == 20) {
                        return true;
                    }

                    keyFrame = false;
                }

                return keyFrame;
            }
        }
    }

    public final boolean isRecording() {
        // State 2, and any value other than these four, counts as not recording.
        return this.state == 1 || this.state == 3 || this.state == 5 || this.state == 4;
    }

    public final void writeAudioSample(ByteBuffer byteBuffer, BufferInfo bufferInfo) {
        // Audio is dropped until the muxer has started. The muxer's IllegalStateException and
        // IllegalArgumentException are swallowed, so a rejected sample is simply lost.
        if (this.state == 3) {
            this.audioBufferInfo.flags = bufferInfo.flags;
            this.audioBufferInfo.offset = bufferInfo.offset;
            this.audioBufferInfo.size = bufferInfo.size;
            this.audioBufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs;

            try {
                this.muxer.writeSampleData(this.audioTrackIndex, byteBuffer, this.audioBufferInfo);
            } catch (IllegalStateException | IllegalArgumentException mediaMuxerException) {
            }

        }
    }

    public final void writeVideoSample(ByteBuffer byteBuffer, BufferInfo bufferInfo) {
        // The muxer starts only once the video format is set and audio is either known or
        // disabled, and only at a key frame, so the first video sample written is a key frame.
        if (this.state == 1 && this.videoFormat != null && (this.audioFormat != null || this.audioDisabled)) {
            // A flags value of exactly 1 is MediaCodec's key-frame flag alone; any other flags
            // value falls back to parsing the payload.
            if (bufferInfo.flags == 1 || this.isKeyFrame(byteBuffer)) {
                this.videoTrackIndex = this.muxer.addTrack(this.videoFormat);
                this.start();
            }
        } else if (this.state == 5 && (bufferInfo.flags == 1 || this.isKeyFrame(byteBuffer))) {
            this.state = 3;
            if (this.listener != null) {
                this.listener.onStateChanged(3);
            }
        }

        // This is not an else branch, so the key frame that just started or resumed the muxer is
        // itself written here.
        if (this.state == 3) {
            this.videoBufferInfo.flags = bufferInfo.flags;
            this.videoBufferInfo.offset = bufferInfo.offset;
            this.videoBufferInfo.size = bufferInfo.size;
            this.videoBufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs;

            try {
                this.muxer.writeSampleData(this.videoTrackIndex, byteBuffer, this.videoBufferInfo);
            } catch (IllegalStateException stateException) {
            } catch (IllegalArgumentException argumentException) {
            }
        }

    }

    /**
     * ready marks an audio-only recording, the counterpart of audioDisabled: the muxer then starts on
     * the audio format alone, here or in open. Otherwise writeVideoSample starts it at a key frame.
     */
    public final void setAudioFormat(MediaFormat format, boolean ready) {
        this.audioFormat = format;
        this.audioReady = ready;
        // Only state 1 has a muxer waiting to start; with ready false, the format only feeds the
        // start test in writeVideoSample.
        if (ready && this.state == 1) {
            this.start();
        }

    }

    public final void open(String path, Listener listener) throws IOException {
        // G711 and OPUS fail before any muxer or state change. Output format 0 is MediaMuxer's
        // MPEG-4 container.
        if (this.audioCodec != AudioCodec.G711 && this.audioCodec != AudioCodec.OPUS) {
            this.muxer = new MediaMuxer(path, 0);
            this.listener = listener;
            this.state = 1;
            // listener is called directly here, so it must be non-null.
            listener.onStateChanged(1);
            // Covers an audio-only format that was set before open was called.
            if (this.audioReady && this.audioFormat != null) {
                this.start();
            }
        } else {
            throw new IOException("Unsupported AudioCodec: " + this.audioCodec.name());
        }
    }

    /**
     * Indexes and state are reset before the muxer is touched, so even a failing muxer stop leaves
     * state 2 and a null muxer.
     */
    public final void stop() {
        this.videoTrackIndex = -1;
        this.audioTrackIndex = -1;
        this.state = 2;
        if (this.muxer != null) {
            try {
                // release runs even when stop throws, so the muxer and its file are closed.
                try {
                    this.muxer.stop();
                } finally {
                    this.muxer.release();
                }
            } catch (Exception exception) {
            }
        }

        this.muxer = null;
        if (this.listener != null) {
            // The listener receives 2, the stopped state.
            this.listener.onStateChanged(this.state);
        }

    }
}
