/*
 * Drives DispatchTask, which takes a kind number and two arguments, through each kind it handles
 * and checks the visible effect on real activities, fragments, views, Realm data and app settings
 * under Robolectric. Helpers build activities, attach fragments at once, run the main looper and
 * read the latest alert dialog, so each test calls r(kind, a, b) and then inspects state. Tests
 * share one lazily built BasketActivity per test instance, plus Realm data and feature flags that
 * reset() clears before and after every test, so no test depends on another's leftovers.
 */
package app.dialog

import android.app.*
import android.graphics.*
import android.os.*
import android.view.*
import android.widget.*
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import app.callbacks.*
import app.chat.*
import app.components.*
import app.decode.MetadataType.*
import app.extractor.*
import app.guard.CrashGuard
import app.provider.*
import app.res.R
import app.scan.*
import app.source.*
import app.storefront.*
import app.track.*
import app.values.*
import com.facebook.login.widget.LoginButton
import com.google.android.exoplayer2.C
import com.google.android.material.tabs.TabLayout
import com.google.crypto.tink.internal.j_2
import com.matkit.MatkitApplication
import com.matkit.base.activity.*
import com.matkit.base.activity.chat.ChatScreen
import com.matkit.base.adapter.*
import com.matkit.base.fragment.*
import com.matkit.base.model.*
import com.matkit.base.model.AppSettings as Cfg
import com.uxcam.internals.*
import graphclient.StorefrontServer
import graphql.GraphResponse
import io.realm.Realm
import java.util.concurrent.Callable
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
/**
 * Creates, starts and resumes an activity of the given class through Robolectric's setup and
 * returns the instance.
 */
fun <T : Activity> ui(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
/**
 * Built on first use only, so tests that never touch act create no BasketActivity; JUnit's new
 * instance per test gives each test its own.
 */
val act by lazy { ui(BasketActivity::class.java) }
val app get() = MatkitApplication.instance
/**
 * Every dispatch goes through this: k selects the action, a and b are its arguments, and it runs
 * on the calling thread.
 */
fun r(k: Int, a: Any?, b: Any?) = DispatchTask(k, a, b).run()
fun eq(a: Any?, b: Any?) = assertEquals(a, b)
/**
 * Runs every task already queued on the main looper; needed wherever the code under test posts
 * work instead of doing it at once.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
/**
 * commitNow attaches the fragment before returning, so its views exist when the test dispatches to
 * it.
 */
fun <T : Fragment> open(f: T) = f.also { act.fragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
fun dlg() = ShadowAlertDialog.getLatestAlertDialog()
fun msg() = shadowOf(dlg()).message.toString()
fun ok() = dlg().getButton(-1).text.toString()
fun tx(vararg v: TextView) = v.map { it.text.toString() }
/**
 * Writes or overwrites the given Realm objects in one transaction.
 */
fun store(vararg o: Any) = Realm.getDefaultInstance().executeTransaction { r -> o.forEach { r.copyToRealmOrUpdate(it) } }
/**
 * Runs before and after each test: deletes the three Realm classes tests write and turns off the
 * three translation features, so a flag set in orders() cannot change another test's labels.
 */
@Before @After fun reset() {
 Realm.getDefaultInstance().executeTransaction { r -> for (c in listOf(StorePage::class, Customer::class, Showcase::class)) r.delete(c.java) }
 listOf("translation", "langshop", "weglot").forEach { Cfg.setFeature(it, false) }
}
@Test fun queue() {
 // The executor runs each entry at once, so add finishes the work before it returns.
 val q = TaskQueue { it.run() }; var ran = false
 q.add { ran = true }; assertTrue(ran && q.entries.isEmpty())
 // A failing entry still leaves the queue empty, and its exception reaches the caller of add.
 assertThrows(IllegalStateException::class.java) { q.add { error("x") } }; assertTrue(q.entries.isEmpty())
}
@Test fun passOn() {
 // Kind 1 calls the function with the dispatcher as its argument.
 val vs = mutableListOf<Any?>(); val d = object : Dispatcher {}; r(1, { x: Dispatcher -> vs += x }, d)
 // Kind 4 appends the text to f.texts; kind 5 places t in s.pending.
 val f = fn(); val s = fs(); val t = ft(); r(4, f, "t"); r(5, s, t); eq(listOf("t") to listOf(t), f.texts to s.pending)
 // Kind 14 puts the bitmap into the holder's image view; drawable height 5 matches the 3x5 bitmap.
 val iv = ImageView(act); r(14, ImageHolder(iv), Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888)); eq(5, iv.drawable.intrinsicHeight)
 // Two deliveries from ValueSource(5) yield 5 and then 6, so each delivery advances the value by
 // one.
 val src = ValueSource(5); repeat(2) { r(26, src, IntCallback { vs += it }) }
 // After kind 27 the view carries a Long under the toolbar id and no tag under the tabLayout id.
 val v = View(act); v.setTag(R.id.tabLayout, 1); r(27, ViewTransition(R.id.toolbar, R.id.tabLayout), arrayOf(v))
 r(28, object : ResourcesCompat.FontCallback() { override fun onFontRetrieved(typeface: Typeface) { vs += typeface } }, Typeface.MONOSPACE)
 r(29, DispatchQueue(), Runnable { vs += 0 })
 eq(listOf(d, 5, 6, Typeface.MONOSPACE, 0, true, null), vs + (v.getTag(R.id.toolbar) is Long) + v.getTag(R.id.tabLayout))
}
@Test fun provide() {
 var got: Any? = null; val lv = LazyValue { got = it }; val p = ProvidedValue { 1 }
 // Kind 2 stores the provider in state and leaves service null; get() then yields 1, and the
 // callback receives the provider itself.
 r(2, lv, p); eq(listOf(p, null, 1, p), listOf(lv.state, lv.service, lv.get(), got))
 // Once service is set, kind 2 throws IllegalStateException and leaves both state and service as
 // they were.
 val b: (ProvidedValue) -> Unit = {}; lv.service = b; assertThrows(IllegalStateException::class.java) { r(2, lv, ProvidedValue { 2 }) }; eq(p to b, lv.state to lv.service)
 // With no callback, kind 2 throws NullPointerException only after state already holds p, so state
 // is written first.
 val e = LazyValue(); assertThrows(NullPointerException::class.java) { r(2, e, p) }; eq(p, e.state)
 // Before resolve(), kind 3 only queues the provider and results stays null.
 val pr = PendingResults(); r(3, pr, ProvidedValue { "a" }); eq(1, pr.waiting.size); assertNull(pr.results)
 // After resolve(), the queued "a" and the new "b" both land in results.
 pr.resolve(); r(3, pr, ProvidedValue { "b" }); eq(setOf("a", "b"), pr.results)
}
@Test fun track() {
 val pol = StrictMode.ThreadPolicy.Builder().detectDiskReads().build(); var got = listOf<Any>()
 // The thread factory applies priority 10 and the given StrictMode policy inside the new thread,
 // read back from that thread itself.
 val t = ThreadConfig(10, pol).newThread { got = listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()) }
 t.start(); t.join(); eq(listOf(10, pol.toString()), got)
 // Kind 7 runs the callable and completes the formatter's future with its result, 4.
 val f = ResultFuture(); r(7, Callable { 4 }, TrackLabelFormatter(f, 0)); eq(4, f.get())
 // A throwing callable completes the future exceptionally rather than leaving it pending.
 val g = ResultFuture(); r(7, Callable { throw Exception() }, TrackLabelFormatter(g, 0)); assertTrue(g.isCompletedExceptionally)
}
/**
 * Feeds one barcode result to a fresh ScanActivity and returns its result extras after checking
 * result code -1 and that it finishes. The 48-byte plane fits an 8x4 NV21 frame: 32 luma bytes
 * plus 16 chroma bytes.
 */
fun scan(p: Boolean, t: DecodedText): Bundle {
 val a = ui(ScanActivity::class.java)
 TrackLabelFormatter(ActivityHolder(a, p), 0).barcodeResult(ScanResultHolder(ScanFrame(YuvPlane(ByteArray(48), 8, 4), ImageFormat.NV21, 90), t)); idle()
 eq(-1 to true, shadowOf(a).resultCode to a.isFinishing); return shadowOf(a).resultIntent.extras!!
}
@Test fun scanResult() {
 // Metadata covers extension, orientation, error-correction level and two byte segments.
 val x = scan(true, DecodedText("123", "QR", byteArrayOf(1), mapOf(UPC_EAN_EXTENSION to 12, ORIENTATION to 90,
  ERROR_CORRECTION_LEVEL to "M", BYTE_SEGMENTS to listOf(byteArrayOf(7), byteArrayOf(8)))))
 // Each key is SCAN_RESULT plus a suffix; byte arrays are compared as content strings, and the
 // integer extension 12 comes back as the string "12".
 eq(listOf("123", "QR", "12", 90, "M", "[1]", "[7]", "[8]"), listOf("", "_FORMAT", "_UPC_EAN_EXTENSION", "_ORIENTATION",
  "_ERROR_CORRECTION_LEVEL", "_BYTES", "_BYTE_SEGMENTS_0", "_BYTE_SEGMENTS_1").map { x.get("SCAN_RESULT$it").let { v -> (v as? ByteArray)?.contentToString() ?: v } })
 // The frame is saved as a file in the cache dir whose name starts with barcodeimage.
 val p = x.getString("SCAN_RESULT_IMAGE_PATH")!!; assertTrue(p.startsWith("${app.cacheDir}/barcodeimage") && java.io.File(p).isFile)
 // With the flag false, empty bytes and null metadata, only the text and format keys are set.
 eq(setOf("SCAN_RESULT", "SCAN_RESULT_FORMAT"), scan(false, DecodedText("9", "EAN", ByteArray(0), null)).keySet())
}
@Test fun tooltip() {
 val b = LoginButton(act); val c = LoginButton(act); act.setContentView(c); val on = AppSettings(true, "Hi")
 // Only the key "on" resolves to settings, with tooltip text Hi.
 AppSettingsLoader.fetcher = { if (it == "on") on else null }
 // b is not attached to a window, so showing its tooltip fails with BadTokenException, which
 // CrashGuard records while r returns normally.
 r(10, b, on); assertTrue(CrashGuard.errors.last() is WindowManager.BadTokenException)
 // No tooltip for the "off" key, nor for a view with visibility 8.
 r(9, "off", c); c.visibility = 8; r(9, "on", c); assertNull(c.tooltip)
 // Dispatched from another thread, the tooltip does not appear until the main looper runs.
 c.visibility = 0; Thread(DispatchTask(9, "on", c)).apply { start(); join() }; assertNull(c.tooltip)
 // After idle the posted tooltip shows Hi; kind 10 on the now attached b still leaves b without
 // one.
 idle(); eq("Hi", (c.tooltip!!.contentView as TextView).text); act.setContentView(b); r(10, b, on); assertNull(b.tooltip)
}
@Test fun seekMap() {
 val c = mutableListOf<Any>(); val l = SourceInfoListener { d, s, lv -> c.add(listOf(d, s, lv)) }
 val idx = object : SeekIndex { override fun getDurationUs() = 5L; override fun isSeekable() = true }
 // With tracksReady, kind 11 sets the seek map, data type 1 and prepared at once.
 val h = PlayerHolder(l, null, true).apply { tracksReady = true }; r(11, h, idx)
 // The "icy" holder gets a seek map that is not seekable but keeps duration 5; the one-argument
 // holder with an unset duration gets data type 7.
 val icy = PlayerHolder(l, "icy", true); r(11, icy, idx); val lv = PlayerHolder(l); r(11, lv, UnseekableIndex(C.TIME_UNSET))
 eq(listOf(idx, 1, true, false, 5L, 7), listOf(h.seekMap, h.dataType, h.prepared, icy.seekMap!!.isSeekable(), icy.durationUs, lv.dataType))
 // The listener hears (5, true, false) for both seekable indexes and (TIME_UNSET, false, true) for
 // the unseekable one.
 val a = listOf(5L, true, false); eq(listOf(a, a, listOf(C.TIME_UNSET, false, true)), c)
}
@Test fun chat() {
 val s = ui(ChatScreen::class.java)
 // Thirty messages via kind 12, then kind 13 adds "yo" to the support chat, giving 31 rows.
 repeat(30) { r(12, s, "m$it") }; r(13, ChatHolder(s), ChatMessage("yo")); idle()
 val c = app.getChatMap()["support"]!!; eq("yo", c.messages.last().text)
 // The list is scrolled to the last row, index 30 of 31.
 eq(30 to 31, s.messageList.run { lastVisiblePosition to count })
 val ad = ChatListAdapter(s, mutableListOf(c)); r(15, ad.ViewHolder(c), s.messageList)
 // Kind 15 asks for confirmation naming the chat; the positive button empties the adapter and
 // removes the chat from the app map.
 eq("support", msg()); dlg().getButton(-1).performClick(); idle(); eq(0, ad.count); assertNull(app.getChatMap()["support"])
}
@Test fun starts() {
 val it = BasketItem("p", 2); r(16, OrderShopifyAdapter(listOf<Any>(), act, View(act)), it)
 // Kind 16 opens BasketActivity and records a basket event carrying the item.
 eq(BasketActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className); eq("basket" to it, j_2.events.last())
 // Kind 25 starts an activity with the id as productId.
 r(25, open(TolstoyFragment()), "p9"); eq("p9", shadowOf(act).nextStartedActivity.getStringExtra("productId"))
}
@Test fun blog() {
 StorefrontServer.articles["news"] = MutableList(12) { GraphResponse(mapOf("id" to "a$it", "title" to "T$it")) }
 // The first call shows 10 of the 12 articles.
 val f = open(CommonBlogFragment()); r(17, f, "news"); idle(); eq(10, f.list.count)
 // A second call for the same blog adds the rest, so all 12 titles appear in order.
 r(17, f, "news"); idle(); eq(List(12) { "T$it" }, f.articles)
}
@Test fun editError() {
 // Kind 18 shows the first element as the message, with an Ok button.
 val f = open(CommonEditProfileFragment()); r(18, f, arrayOf("Bad")); eq("Bad" to "Ok", msg() to ok())
 // An empty array falls back to a generic message.
 r(18, f, arrayOf<Any>()); eq("An error has occurred", msg())
}
@Test fun orders() {
 val f = open(CommonOrderFragment()); val rv = f.recyclerView
 // Drops the adapter so each call builds a fresh one, then sends two orders, S/R with H/Default
 // and empty/default title with K/empty, and returns each order's label.
 fun go(): List<Any> { rv.adapter = null; r(19, f, OrderConnection(listOf(listOf("S" to "R", "H" to "Default"), listOf("" to "default title", "K" to "")).map { l ->
  OrderEdge(Order(LineItemConnection(l.map { LineItemEdge(LineItem(it.first, ProductVariant(it.second))) }))) })); idle()
  return (0..1).map { (rv.adapter as OrderShopifyAdapter).label(rv.adapter.getItem(it)) } }
 // Every word maps to itself plus "!", so translated parts are easy to spot.
 translation.TranslationServer.glossary["en"] = listOf("S", "R", "H", "Default", "default title", "K").associateWith { "$it!" }.toMutableMap()
 // Labels join title and variant with " - " and lines with a newline; after loading, empty view
 // and progress bar both have visibility 8.
 val plain = listOf("S - R\nH - Default", " - default title\nK - "); eq(plain, go()); eq(8 to 8, f.emptyView.visibility to f.progressBar.visibility)
 // Translation with langshop leaves labels unchanged.
 Cfg.setFeature("translation", true); Cfg.setFeature("langshop", true); eq(plain, go())
 // With weglot instead, every non-empty part is translated except the variant names Default and
 // default title.
 Cfg.setFeature("langshop", false); Cfg.setFeature("weglot", true); eq(listOf("S! - R!\nH! - Default", " - default title\nK! - "), go())
 // Kind 20 shows a WARNING dialog with the first element and OK, and hides the progress bar.
 f.progressBar.visibility = 0; r(20, f, arrayOf<Any>("Boom"))
 eq(listOf("WARNING", "Boom", "OK", 8), listOf(shadowOf(dlg()).title.toString(), msg(), ok(), f.progressBar.visibility))
 assertThrows(ArrayIndexOutOfBoundsException::class.java) { r(20, f, arrayOf<Any>()) }
}
@Test fun page() {
 // One page has a handle and a bare host, the other no handle and an http URL.
 store(StorePage("1", "about", "A", "s.t/a"), StorePage("2", null, "B", "http://s.t/b"))
 val f = open(CommonPageFragment()); val w = shadowOf(f.webView)
 // An unknown key loads nothing.
 r(21, f, "nope"); assertNull(w.lastLoadedUrl)
 r(21, f, "about"); eq("https://s.t/a", w.lastLoadedUrl); eq("page_view" to f.page, j_2.events.last())
 val n = j_2.events.size; r(21, f, "2"); eq("https://s.t/b", w.lastLoadedUrl); eq(n, j_2.events.size)
}
@Test fun shipAddress() {
 val f = open(CommonShippingFragment()); f.cityText.setText("Old")
 val k = listOf("company", "address1", "zip", "province", "phone", "name")
 // Each listed key carries itself as its value; country text x is given, but the country shown
 // comes from countryCode.
 r(22, f, ShippingAddress(k.associateWith { it } + mapOf("country" to "x", "countryCode" to "DE")))
 // City is absent from the address, so Old stays; DE shows as Germany.
 eq(k + "Old" + "Germany", tx(f.companyText, f.address1Text, f.zipText, f.provinceText, f.phoneText, f.nameText, f.cityText, f.countryText))
 // The code reaches both ShippingInfo and the chosen country, and the name field gets input type
 // 8192.
 eq(listOf("DE", "DE", 8192), listOf(ShippingInfo.countryCode, f.chosenCountry!!.code, f.nameText.inputType))
 // A later address with FR leaves the fragment's code at DE.
 r(22, f, ShippingAddress(mapOf("countryCode" to "FR"))); eq("DE", f.countryCode)
}
@Test fun shipPrefill() {
 // A null input leaves the e-mail empty.
 val f = open(CommonShippingFragment()); r(23, f, null); eq("", f.emailText.text.toString())
 // Both a saved e-mail preference and a stored customer exist; the customer's e-mail wins below.
 app.preferences.edit().putString("email", "p@x").commit(); store(Customer("1", "c@x"))
 r(23, f, AddressInput(InputValue("Ann"), InputValue("Lee"), city = InputValue("Rome"), country = InputValue("IT")))
 // First and last name join with a space; IT shows as Italy and sets both codes.
 eq(listOf("c@x", "Ann Lee", "Rome", "Italy", "IT", "IT"), tx(f.emailText, f.nameText, f.cityText, f.countryText) + ShippingInfo.countryCode + f.chosenCountry!!.code)
 // In guest mode the preference e-mail is used, while name and country keep their values although
 // Bob and a null country are passed.
 app.guestMode = true; r(23, f, AddressInput(InputValue("Bob"), country = InputValue(null)))
 eq(listOf("p@x", "Ann Lee", "IT"), tx(f.emailText, f.nameText) + f.countryCode)
}
/**
 * Attaches a GroupShowcaseFragment with n categories and an optional showcase id, runs kind 24 on
 * its view and checks there is one tab per category.
 */
fun tabs(n: Int, id: String? = null): TabLayout {
 val f = open(GroupShowcaseFragment().apply { showcaseId = id; categories.addAll(List(n) { "C$it" }) }); r(24, f, f.view)
 return f.view.findViewById<TabLayout>(R.id.tabLayout).also { eq(n, it.strip.childCount) }
}
@Test fun showcase() {
 val t = tabs(4); val tab = (t.strip.getChildAt(3) as ViewGroup).getChildAt(0) as TextView
 // Four tabs give mode 0, visible, text C3, this colour and a medium sans-serif font.
 eq(listOf(0, 0, "C3", 0xFF455A64.toInt(), "sans-serif-medium"), listOf(t.tabMode, t.visibility, "${tab.text}", tab.currentTextColor, shadowOf(tab.typeface).fontDescription.familyName))
 // One tab gives mode 1 and visibility 8; two tabs give mode 1.
 tabs(1).let { eq(listOf(1, 8), listOf(it.tabMode, it.visibility)) }; eq(1, tabs(2).tabMode)
 // A stored showcase with scrollableTabs switches two tabs to mode 0.
 store(Showcase().apply { id = "s"; scrollableTabs = true }); eq(0, tabs(2, "s").tabMode)
}
}
