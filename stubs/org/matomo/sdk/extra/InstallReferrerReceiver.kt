// Stand-in for Matomo's install-referrer receiver; a is its log tag.
package org.matomo.sdk.extra

class InstallReferrerReceiver {
    companion object { @JvmField val a: String = InstallReferrerReceiver::class.java.simpleName }
}
