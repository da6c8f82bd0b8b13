/*
 * A PesHeader that adds type, priority, state, service id and an optional Service. Every
 * constructor chains to the first one.
 */
package app.net.service

import app.net.provider.Service
import mpeg.ts.PesHeader

class ServiceHeader : mpeg.ts.PesHeader {
    val type: Byte
    var priority: Int = 0
    var state: Byte = 0
    val crcEnabled: Boolean

    var service: Service? = null
    val serviceId: Short

    constructor(userKey: Int, type: Byte, serviceId: Short, flags: Int) : super(userKey, false) {
        this.serviceId = serviceId
        this.type = type
        // Setting bit 32 turns CRC off. The Service constructor passes 496, which has that bit
        // set, so crcEnabled is false.
        this.crcEnabled = (flags and 32) == 0
    }

    constructor(userKey: Int, type: Byte, serviceId: Short, flags: Int, priority: Int) : this(userKey, type, serviceId, flags) {
        this.priority = priority
    }

    constructor(userKey: Int, service: Service) : this(userKey, 2, service.serviceId, 496) {
        this.priority = 1
        this.service = service
    }
}
