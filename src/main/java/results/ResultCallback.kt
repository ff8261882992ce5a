/*
 * Makes the service ResultCallback type reachable under the results package name.
 */
package results

typealias ResultCallback = com.matkit.base.service.ResultCallback
