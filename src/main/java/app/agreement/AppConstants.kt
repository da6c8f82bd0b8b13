/*
 * On first use, keeps the package name's last dot-separated segment, a fixed label and the files
 * directory path ending in a slash.
 */
package app.agreement

import app.net.ProtocolUtils

public object AppConstants {
    public val packageKey: String
    public val appLabel: String
    public val filesDirPath: String

    init {
        val packageKey = ProtocolUtils.getAppContext().getPackageName()
        this.packageKey = packageKey.substringAfterLast(".", packageKey)
        appLabel = "示例应用"
        filesDirPath = ProtocolUtils.getAppContext().getFilesDir().getPath() + "/"
    }
}
