package app.agreement

import app.net.ProtocolUtils

public object AppConstants {
    public val packageKey: String
    public val appLabel: String
    public val filesDirPath: String

    /**
     * Each value is computed once from the application context, on first access to this object.
     */
    init {
        val packageKey = ProtocolUtils.getAppContext().getPackageName()
        this.packageKey = x2.j_2.z0(packageKey, ".", packageKey)
        appLabel = "示例应用"
        filesDirPath = B2.a_2.y(ProtocolUtils.getAppContext().getFilesDir().getPath(), "/")
    }
}
