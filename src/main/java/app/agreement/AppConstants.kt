package app.agreement

import app.net.appContext

public object AppConstants {
    public val packageKey: String
    public val appLabel: String
    public val filesDirPath: String

    /**
     * Each value is computed once from the application context, on first access to this object.
     */
    init {
        val packageKey = appContext.getPackageName()
        this.packageKey = packageKey.substringAfterLast(".", packageKey)
        appLabel = "示例应用"
        filesDirPath = appContext.getFilesDir().getPath() + "/"
    }
}
