package app.download

import call.ClientCall
import content.TextBody
import encoding.CharsetNames
import http.HeaderParam
import http.MimeType
import http.TextTypes
import io.ktor.utils.io.m
import io.ktor.utils.io.q_2
import messages.HttpMessages
import mime.MimeCharsets
import pipeline.PipelineScope
import request.RequestBuilder
import response.TypedResponse

/**
 * Mode 0 sets the Accept-Charset header and sends String bodies as text with a charset;
 * any other mode decodes response bodies that are requested as String.
 */
class CharsetInterceptor(
    @JvmField val plugin: PlainTextCharsets,
    @JvmField val mode: Int,
) : suspend (PipelineScope, Any) -> Unit {

    override suspend fun invoke(pipeline: PipelineScope, subject: Any) {
        when (mode) {
            0 -> {
                val request = pipeline.context as RequestBuilder
                val headers = request.headers
                // An Accept-Charset header set by the caller is left as it is.
                if (headers.get("Accept-Charset") == null) {
                    val value = plugin.acceptCharset
                    headers.checkValue(value)
                    val values = headers.listFor("Accept-Charset")
                    // Clearing first leaves exactly one Accept-Charset value.
                    values.clear()
                    values.add(value)
                }
                if (subject is String) {
                    val contentType = HttpMessages.contentTypeOf(request)
                    // Only the main type is compared, so any subtype of it is still wrapped. Other
                    // types pass through untouched.
                    if (contentType != null && contentType.type != TextTypes.PLAIN.type) return
                    var textType = contentType ?: TextTypes.PLAIN
                    // A charset in the request's content type wins over the plugin's request
                    // charset.
                    val charset = contentType?.let { MimeCharsets.charsetOf(it) } ?: plugin.requestCharset
                    val charsetName = CharsetNames.nameOf(charset)
                    val parameters = textType.parameters
                    // keep the type if it already carries this charset, otherwise append it
                    val hasCharset = when (parameters.size) {
                        0 -> false
                        // The single-parameter branch gives the same result as the general any
                        // check.
                        1 -> parameters[0].name.equals("charset", ignoreCase = true) &&
                                parameters[0].value.equals(charsetName, ignoreCase = true)
                        else -> parameters.any {
                            it.name.equals("charset", ignoreCase = true) &&
                                    it.value.equals(charsetName, ignoreCase = true)
                        }
                    }
                    if (!hasCharset) {
                        textType = MimeType(
                            textType.type,
                            textType.subtype,
                            textType.content,
                            parameters + HeaderParam("charset", charsetName)
                        )
                    }
                    pipeline.proceedWith(TextBody(subject, textType))
                }
            }
            else -> {
                val container = subject as TypedResponse
                val info = container.typeInfo
                // Only responses requested as String are decoded here.
                if (info.type != String::class) return
                val body = container.body
                if (body !is q_2) return
                val packet = (body as m).v()
                val call = pipeline.context as ClientCall
                // The charset from the response wins. The plugin fallback is used only when none
                // is given.
                val charset = HttpMessages.charsetOf(call.response()) ?: plugin.responseFallback
                val decoder = charset.newDecoder()
                val text = HttpMessages.decode(decoder, packet)
                pipeline.proceedWith(TypedResponse(info, text))
            }
        }
    }
}
