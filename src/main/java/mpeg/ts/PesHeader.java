/*
 * Fields shared by packet headers: stream index and whether a payload is present.
 */
package mpeg.ts;

public abstract class PesHeader {

	public final int streamIndex;
	public final boolean hasPayload;

	public PesHeader(int streamIndex, boolean hasPayload) {
		this.streamIndex = streamIndex;
		this.hasPayload = hasPayload;
	}

}
