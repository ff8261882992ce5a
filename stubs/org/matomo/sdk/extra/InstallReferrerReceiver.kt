// Stand-in for Matomo's install-referrer receiver and its log tag.
package org.matomo.sdk.extra

class InstallReferrerReceiver {
    companion object { @JvmField val TAG: String = InstallReferrerReceiver::class.java.simpleName }
}
