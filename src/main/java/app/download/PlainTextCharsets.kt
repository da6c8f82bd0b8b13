package app.download

import java.nio.charset.Charset

/**
 * Charset settings that CharsetInterceptor applies: the Accept-Charset value sent with each
 * request, the charset for String bodies sent, and the charset for responses that name none.
 */
class PlainTextCharsets(
    @JvmField val acceptCharset: String,
    @JvmField val requestCharset: Charset,
    @JvmField val responseFallback: Charset,
)
