package core

/** First slot of DownloadCache's three-slot constructor; nothing is called on it. */
interface Owner
