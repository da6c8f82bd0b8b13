/*
 * Three categories a stream can belong to: video, audio or PSI.
 */
package mpeg.ts;

public enum  StreamKind {

	VIDEO,
	AUDIO,
	PSI;

	StreamKind() {
	}
}
