/*
 * Adjusts text charsets as an interceptor on an HTTP client's request and response pipelines. On
 * the request side it fills Accept-Charset from the plugin and wraps a String body into a text
 * body whose content type names a charset. On the response side it reads a raw byte channel in
 * full and decodes it with the response's charset or the plugin's fallback. Each branch passes its
 * new subject on with proceedWith, or returns early and leaves the subject unchanged when the case
 * does not apply.
 */
package app.download

import io.ktor.client.call.HttpClientCall as ClientCall
import io.ktor.client.request.HttpRequestBuilder as RequestBuilder
import io.ktor.client.statement.HttpResponseContainer as TypedResponse
import io.ktor.http.ContentType as MimeType
import io.ktor.http.HeaderValueParam as HeaderParam
import io.ktor.http.charset
import io.ktor.http.content.TextContent as TextBody
import io.ktor.http.contentType
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel as q_2
import io.ktor.utils.io.charsets.decode
import io.ktor.utils.io.charsets.name

// Request and response pipelines alike: the request one carries Any subjects, the response one
// HttpResponseContainer.
private typealias PipelineScope = PipelineContext<*, *>

/**
 * Mode 0 sets the Accept-Charset header and sends String bodies as text with a charset;
 * any other mode decodes response bodies that are requested as String.
 */
class CharsetInterceptor(
    @JvmField val plugin: PlainTextCharsets,
    @JvmField val mode: Int,
) : suspend (PipelineScope, Any) -> Unit {

    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
    override suspend fun invoke(pipeline: PipelineScope, subject: Any) {
        // proceedWith needs a known subject type, and Any covers both the request body and the
        // response container.
        val pipeline = pipeline as PipelineContext<Any, *>
        when (mode) {
            0 -> {
                val request = pipeline.context as RequestBuilder
                val headers = request.headers
                // An Accept-Charset header the caller already set is left as it is.
                if (headers.get("Accept-Charset") == null) {
                    val value = plugin.acceptCharset
                    headers.set("Accept-Charset", value)
                }
                if (subject is String) {
                    val contentType = request.contentType()
                    // A String sent as another type, e.g. application/json, passes untouched; only
                    // text/plain or no content type gets a charset.
                    if (contentType != null && contentType.contentType != MimeType.Text.Plain.contentType) return
                    var textType = contentType ?: MimeType.Text.Plain
                    val charset = contentType?.let { it.charset() } ?: plugin.requestCharset
                    val charsetName = charset.name
                    val parameters = textType.parameters
                    // keep the type if it already carries this charset, otherwise append it
                    val hasCharset = when (parameters.size) {
                        0 -> false
                        // For example, "text/plain; charset=utf-8" against UTF-8 matches, because
                        // both name and value compare ignoring case.
                        1 -> parameters[0].name.equals("charset", ignoreCase = true) &&
                                parameters[0].value.equals(charsetName, ignoreCase = true)
                        else -> parameters.any {
                            it.name.equals("charset", ignoreCase = true) &&
                                    it.value.equals(charsetName, ignoreCase = true)
                        }
                    }
                    if (!hasCharset) {
                        textType = MimeType(
                            textType.contentType,
                            textType.contentSubtype,
                            parameters + HeaderParam("charset", charsetName)
                        )
                    }
                    pipeline.proceedWith(TextBody(subject, textType))
                }
            }
            else -> {
                val container = subject as TypedResponse
                val info = container.expectedType
                // Bodies requested as any type other than String are left for later interceptors.
                if (info.type != String::class) return
                val body = container.response
                if (body !is q_2) return
                // readRemaining suspends until the whole body has arrived, so the full body is
                // held in memory before decoding.
                val packet = body.readRemaining()
                val call = pipeline.context as ClientCall
                val charset = call.response.charset() ?: plugin.responseFallback
                val decoder = charset.newDecoder()
                val text = decoder.decode(packet)
                // The decoded String keeps the original type info, so later steps see a String
                // where they asked for one.
                pipeline.proceedWith(TypedResponse(info, text))
            }
        }
    }
}
