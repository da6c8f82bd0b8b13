package hooks

/** Second and third slots of DownloadCache's three-slot constructor; nothing is called on them. */
interface Hook
