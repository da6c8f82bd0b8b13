/*
 * WebView chrome client that grants each page permission request for exactly the resources it
 * lists. It returns true from onConsoleMessage so WebView treats console messages as handled.
 */
package app.callbacks

import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

class PermissionWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        super.onConsoleMessage(consoleMessage)
        return true
    }
    
    override fun onPermissionRequest(request: PermissionRequest) {
        request.grant(request.resources)
    }
}
