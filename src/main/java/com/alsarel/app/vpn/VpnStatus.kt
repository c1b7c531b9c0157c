/*
 * Sealed set of VPN connection states; only Error carries a message.
 */
package com.alsarel.app.vpn

sealed class VpnStatus {
    object Connecting : VpnStatus()
    object Connected : VpnStatus()
    object Disconnected : VpnStatus()
    data class Error(val message: String) : VpnStatus()
}
