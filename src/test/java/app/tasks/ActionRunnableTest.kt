package app.tasks

import analytics.*
import android.app.*
import android.content.Intent
import android.content.Intent.*
import android.util.Pair
import androidx.work.WorkRequest
import callbacks.*
import collect.ReadOnlyListBuilder
import com.appsflyer.internal.*
import com.facebook.login.*
import com.matkit.base.activity.*
import com.matkit.base.adapter.*
import com.matkit.base.model.*
import com.matkit.base.model.Product
import com.matkit.base.service.*
import decoder.DecoderReuseInfo
import graphclient.StorefrontServer as S
import media.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import playback.*
import storefront.*

@RunWith(RobolectricTestRunner::class)
class ActionRunnableTest {
  val app get() = com.matkit.MatkitApplication.instance
  val realm get() = io.realm.Realm.getDefaultInstance()
  inline fun <reified T : Activity> open(i: Intent = Intent()) = buildActivity(T::class.java, i).setup().get()
  // Order differs from the constructor: the first value given here becomes its second argument.
  fun go(a: Any?, b: Any?, c: Any?, k: Int) = ActionRunnable(b, a, c, k).run()
  fun l(vararg a: Any?) = a.toList()
  fun eq(e: Any?, a: Any?) = assertEquals(e, a)
  // Keeps constructor order, with a Serializable second and a String third, for actions taking
  // that form.
  fun c1(b: Any?, c: java.io.Serializable?, a: String?, k: Int) = ActionRunnable(b, c, a, k).run()
  // Every stored object of class c in the default Realm.
  fun <T> all(c: Class<T>) = realm.where(c).findAll()
  fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
  // Compares title and message of the latest alert dialog as strings.
  fun chk(t: String, m: String) = shadowOf(getLatestAlertDialog()).run { eq(t to m, "$title" to "$message") }
  // Builds a callback that appends the success flag and then each returned value, runs the main
  // looper and returns what was collected, such as [true, customer] or [false, message].
  fun out(f: (ResultCallback) -> Unit) = ArrayList<Any?>().also { o -> f(ResultCallback { v, ok -> o += ok; o.addAll(v) }); idle() }
  // Adds the fragment by tag, without a container, to a new BasketActivity.
  fun <T : Fragment> host(f: T) = f.also { open<BasketActivity>().fragmentManager.beginTransaction().add(it, "f").commitNow() }

  // Before and after each test, empties the fake storefront server and deletes the five Realm
  // classes tests write.
  @Before @After fun reset() = S.clear().also { realm.executeTransaction { r -> for (k in listOf(MenuItem::class, Product::class, StorePage::class, ShopCollection::class, Showcase::class)) r.delete(k.java) } }
  @Test fun referrer() {
    // Kind 0 saves the referrer extras and finishes the broadcast's pending result.
    val p = android.content.BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0); go("utm", app, p, 0)
    eq("utm" to true, tracking.TrackingPreferences.getInstance(app).preferences.getString("referrer.extras", "") to shadowOf(p).future.isDone)
  }
  @Test fun media() {
    val pl = player.PlayerImpl(); val c = pl.analyticsCollector; val ev = ArrayList<Any?>()
    c.listeners += object : AnalyticsListener {
      override fun onDownstreamFormatChanged(t: EventTime, d: MediaLoadData?) { ev.add(l(t.windowIndex, t.mediaPeriodId, d)) }
      override fun onDrmSessionManagerError(t: EventTime, e: Exception?) { ev.add(l(t.windowIndex, e)) }
      override fun onVideoInputFormatChanged(t: EventTime, f: MediaFormat?, r: DecoderReuseInfo?) { ev.add(l(f, r)) }
    }
    val id = MediaPeriodId("p"); val d = MediaLoadData(2); val f = listeners.ForwardingEventListener(PlayerEventRelay(c)); val e = Exception()
    val fm = MediaFormat("v"); val ri = DecoderReuseInfo("a", 1)
    // Kinds 1 and 28 report a downstream format change for windows 1 and 2; kind 99 reports a DRM
    // error for window 3.
    go(c, dispatch.DispatchTarget(1, id), d, 1); go(Pair(2, id), f, d, 28); go(Pair(3, id), f, e, 99)
    // Kind 10 hands format and reuse info to the video input listener.
    go(fm, video.VideoEventDispatcher(PlayerComponentListener(pl)), ri, 10)
    eq(l(l(1, id, d), l(2, id, d), l(3, e), l(fm, ri)), ev)
  }
  @Test fun queue() {
    val pl = player.PlayerImpl(); val t = pl.analyticsCollector.queueTracker; val b = PlayerAnalyticsBinding(pl.analyticsCollector)
    // The timeline has periods a and b, and the player is on index 1.
    val x = MediaPeriodId("a"); val y = MediaPeriodId("b"); pl.timeline = Timeline(listOf("a", "b")); pl.periodIndex = 1
    // Kind 27 with list y, x and current period x yields queue [y, x], reading y, playing x and
    // current y.
    go(ReadOnlyListBuilder().add(y).add(x), b, x, 27)
    eq(l(y, x, y, x, y), t.queue + l(t.readingPeriod, t.playingPeriod, t.currentPeriod))
    // An empty list on a timeline holding only b empties the queue and the playing period, keeping
    // reading and current at y.
    pl.timeline = Timeline(listOf("b")); go(ReadOnlyListBuilder(), b, null, 27)
    eq(l(y, null, y), l(t.readingPeriod, t.playingPeriod, t.currentPeriod) + t.queue)
  }
  @Test fun detail() {
    val a = open<BasketActivity>(); val ad = CommonBasketAdapter(a); val p = Product("p1"); val d = AlertDialog.Builder(a).show()
    // Class, productId, productIdList and position of the last started activity; -1 means no
    // position extra.
    fun sent() = shadowOf(a).nextStartedActivity.run { l(component!!.className, getStringExtra("productId"), getStringArrayExtra("productIdList")!!.toList(), getIntExtra("position", -1)) }
    // Kind 2 with a two-slot id array and stored product p1.
    realm.executeTransaction { it.copyToRealmOrUpdate(p) }; c1(ad, arrayOfNulls<String>(2), "p1", 2)
    val n = ProductDetailActivity::class.java.name
    // Opens the detail with list [p1, null] at position 0, hides the progress view and logs a
    // product:cart event with the product.
    eq(l(n, "p1", l("p1", null), 0, 8, "product:cart" to p), sent() + ad.progressView.visibility + com.google.crypto.tink.internal.j_2.events.last())
    // Kind 3 opens p2 alone, with no position, and dismisses the dialog.
    go(NotificationAdapter(a), d, kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = "p2" }, 3); eq(l(n, "p2", l("p2"), -1, false), sent() + d.isShowing)
  }
  @Test fun alerts() {
    val f = host(Fragment())
    // Passes message M and title T with kind k and checks that the dialog shows them.
    fun a(x: Any, k: Int) { c1(x, "M$k", "T$k", k); chk("T$k", "M$k") }
    a(ErrorMessageCallback(f), 4); a(DialogMessageCallback(f), 6); a(open<CommonLoginActivity>(), 17)
    for (w in listOf(false, true)) {
      val s = ShowcaseUrlCallback(open<CommonShowcaseUrlActivity>(Intent().putExtra("webViewMode", w)))
      c1(s, "T", "M", 18); chk("T", "M")
      // With an empty second string, web view mode shows the first string as message with an empty
      // title; otherwise the title shows with an empty message.
      c1(s, "T", "", 18); if (w) chk("", "T") else chk("T", "")
    }
    // Kind 19 renders the HTML body, so only its text B follows title T.
    val t = open<DetailTabDescriptionActivity>(); c1(t, "<b>B</b>", "T", 19); eq("TB", "${t.titleView.text}${t.bodyView.text}")
  }
  @Test fun shipping() {
    val f = host(com.matkit.base.fragment.CommonShippingFragment()); val d = androidx.appcompat.app.AlertDialog(f.activity).apply { show() }
    // Kind 5 shows the first option as the selection and dismisses the dialog.
    go(arrayOf("Fast"), ShippingSelectionCallback(f), d, 5); eq("Fast" to false, "${f.selectedValueText.text}" to d.isShowing)
  }
  @Test fun stores() {
    val a = open<CommonChooseLanguageAndCurrencyActivity>(); val ad = a.storeRecyclerView.adapter as CommonMultiStoreListAdapter
    ad.selectedItem = "DE"; val d = AlertDialog.Builder(a).show()
    // Kind 16 replaces the store list shown by the adapter.
    go(d, a, arrayOf(l("FR", "DE")), 16); ad.selectedItem = "FR"
    go(AlertDialog.Builder(a).show(), a, arrayOf(l("IT", "DE")), 16)
    // The adapter ends with IT and DE, the FR selection becomes DE, and the first dialog is
    // dismissed.
    eq(l(l("IT", "DE"), "DE", false), l(ad.items, ad.selectedItem, d.isShowing))
  }
  @Test fun facebook() {
    val lc = LoginClient(); val ct = CustomTabLoginMethodHandler(lc); val na = NativeAppLoginMethodHandler(lc)
    // Dispatches a login request with a bundle built from key and value pairs, and returns the
    // client's result.
    fun r(h: Any, k: Int, vararg kv: String) = go(LoginClient.Request("a"), h, android.os.Bundle().apply { for (i in kv.indices step 2) putString(kv[i], kv[i + 1]) }, k).let { lc.result }
    // Kind 13 with a token yields only the token; an error lands third in a four-slot result.
    eq(l("tk"), r(ct, 13, "access_token", "tk")); eq(l(null, null, "no", null), r(ct, 13, "error", "no"))
    // Kind 14 without any token reports No access token.
    eq(l("t2"), r(na, 14, "access_token", "t2")); eq(l(null, null, "No access token", null), r(na, 14))
    // Error code, error and message land in slots four, two and three.
    eq(l(null, "O", "b", "1"), r(na, 14, "error_code", "1", "error", "O", "error_message", "b"))
  }
  @Test fun firebase() {
    val svc = org.robolectric.Robolectric.buildService(com.google.firebase.messaging.FirebaseMessagingService::class.java).create().get()
    // Push intent with title t and body t!.
    fun push(t: String) = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.title", t).putExtra("gcm.notification.body", "$t!")
    val t = (1..4).map { com.google.android.gms.tasks.TaskCompletionSource<Any?>() }
    go(push("A"), svc, t[0], 15); go(push("B"), svc, t[1], 15); go(Intent(), svc, t[2], 15)
    // A null intent throws, yet its task still completes, as checked below.
    assertThrows(NullPointerException::class.java) { go(null, svc, t[3], 15) }
    val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { shadowOf(it).run { "$contentTitle:$contentText" } }
    // Only A and B show notifications, and all four tasks complete, the empty and null intents
    // included.
    eq(l("A:A!", "B:B!") + List(4) { true }, shown.sorted() + t.map { it.task.isComplete })
  }
  @Test fun forwards() {
    val q = ArrayList<Any?>(); val db = androidx.room.QueryInterceptorDatabase { s, a -> q.add(s to a) }
    // Kinds 7 and 8 pass statement and arguments to the interceptor in call order.
    c1(db, arrayOf<Any?>(1), "A", 7); go("B", db, l(2), 8); eq(l("A" to l(1), "B" to l(2)), q)
    val wm = androidx.work.impl.WorkManagerImpl(); val w = WorkRequest(); wm.enqueue(w); val f = androidx.work.impl.utils.futures.SettableFuture<Any?>(); val v = WorkRequest(w.id)
    // Kind 9 replaces the stored spec with v and completes the future with true.
    go(wm, f, v, 9); eq(l(true, v), l(f.get(), wm.workSpecs[w.id]))
    // The three-argument form hands the context and intent to the receiver.
    val sdk = AFa1dSDK(); val i = Intent(); ActionRunnable(sdk, app, i).run(); eq(app to i, sdk.context to sdk.intent)
    // Kind 12 logs the text with the error under the tag read here.
    val e = Error(); c1(AFc1wSDK(), e, "af", 12); eq("af" to e, org.robolectric.shadows.ShadowLog.getLogsForTag("AppsFlyer").last().run { msg to throwable })
    // Kind 26 runs the given runnable.
    var ran = false; go(Runnable { ran = true }, com.onesignal.core.internal.application.impl.ApplicationService(), null, 26); assertTrue(ran)
    // A 500 error reaches the callback as failure with no values.
    eq(l(false), out { go("d", io.swagger.client.ApiException(500, "x"), ConfigCallback(it::onResult), 24) })
  }
  @Test fun login() {
    // The fake server knows one customer, with token t and password pw.
    val c = storefront.Customer(mapOf("email" to "e")); S.customers["t"] = c; S.passwords["e"] = "pw"
    fun login(m: MutationQuery) = out { go(it, S.mutate(m), m, 20) }
    fun pw(p: String) = login(MutationQuery().customerAccessTokenCreate("e", p))
    // Success yields true and the customer, stores one Customer with e-mail e, and saves an access
    // token that maps to the same customer.
    eq(l(true, c, "e", c), pw("pw") + all(com.matkit.base.model.Customer::class.java).single().email + S.customers[app.preferences.getString("accessToken", "")])
    // A wrong password and an unknown field give false with the server's message.
    eq(l(false, "Unidentified customer"), pw("no")); eq(l(false, "Field 'x' doesn't exist on type 'Mutation'"), login(MutationQuery().add("x")))
    // Offline, the second slot holds an IOException.
    S.online = false; assertTrue(pw("")[1] is java.io.IOException)
  }
  @Test fun collection() {
    S.collections += l("c", "e").map { ShopCollection(mapOf("id" to it, "x" to 1)) }; val list = arrayListOf<Any?>(); val done = ArrayList<Any>()
    // Kind 21 runs once per id, adding found collections to list.
    for (id in l("c", "e", "d")) go(com.matkit.base.util.CompletionCallback { done += it }, S.answer(QueryRootQuery().add("collection", "id" to id)), list, 21)
    // c and e succeed, d fails; saved fields keep only id, dropping x, and the list matches what
    // Realm holds.
    eq(l(true, true, false, mapOf("id" to "c"), mapOf("id" to "e")), done + list.map { (it as ShopCollection).fields }); eq(list, all(ShopCollection::class.java))
  }
  @Test fun pages() {
    S.pages += listOf(Page(mapOf("id" to "g", "body" to "b")), Page(mapOf("title" to "t")))
    // With no ids the query asks for collection instead of nodes.
    fun get(vararg i: String?) = QueryRootQuery().add(if (i.isEmpty()) "collection" else "nodes", "ids" to i.toList()).let { q -> out { go(it, S.answer(q), q, 22) } }
    // A transaction is already open when kind 22 runs; unknown z and the null id add nothing.
    realm.beginTransaction(); eq(l(true), get("g", "z", null))
    // Only page g is stored, with its body, and no transaction is open afterwards.
    eq(l("g" to "b", false), all(StorePage::class.java).map { it.id to it.body } + realm.isInTransaction())
    // No ids, or being offline, gives false.
    eq(l(false), get()); S.online = false; eq(l(false), get("g"))
  }
  @Test fun startup() {
    S.countries += l("DE", "GB").map { Country(mapOf("isoCode" to it)) }; S.country = "GB"
    realm.executeTransaction { it.copyToRealmOrUpdate(MenuItem("m1", "SHOWCASE")); it.copyToRealmOrUpdate(Showcase().apply { id = "s1" }) }
    S.products += l("p1", "p2").map { storefront.Product(mapOf("id" to it, "onlineStoreUrl" to "u/$it")) }; StartupLoader.getInstance().productIds += listOf("p1", "p2", "p3")
    AppSettings.setFeature("review", true, mapOf("sortEnabled" to "true")); app.preferences.edit().putString("basketItems", "{\"p1\":2}").commit()
    // Resets the loader's state fields, runs kind 23 with the server's answer, runs the looper and
    // returns the loader.
    fun start(q: QueryRootQuery = QueryRootQuery().add("localization")) = StartupLoader.getInstance().apply {
      state = "loading"; menuTypes.clear(); showcases = emptyList(); reviewSortEnabled = false; launchTarget = "p1"
      go(S.answer(q), this, q, 23); idle() }
    fun cart() = S.carts[app.preferences.getString("cartId", "")]!!.getField("lines")
    var o = start()
    // A full start: countries DE and GB with GB chosen and GBP set, state finished, showcase s1
    // kept for the SHOWCASE menu, review sorting on, basket p1×2 copied to the cart and p1 marked
    // visited.
    eq(l(l("DE", "GB"), "GB", "GBP", "finished", "s1", true, mapOf("p1" to 2), "p1"), l(app.availableCountries!!.map { (it as CountryItem).code }, app.selectedCountry!!.code, app.preferences.getString("currentCurrency", null),
      o.state, o.showcases.single().id, o.reviewSortEnabled, cart(), app.visitedIds.last()))
    // p1 and p2 are stored with their share URLs; p3, unknown to the server, is not.
    eq(l("p1" to "u/p1", "p2" to "u/p2"), all(Product::class.java).map { it.id to it.shareUrl })
    realm.executeTransaction { it.copyToRealmOrUpdate(MenuItem("m1", "HOME")) }; AppSettings.setFeature("review", false)
    app.preferences.edit().remove("basketItems").commit(); o = start()
    // With a HOME menu and reviews off, no showcases load, sorting stays off and the cart is
    // empty.
    eq(l("finished", 0, false, emptyMap<Any, Any>()), l(o.state, o.showcases.size, o.reviewSortEnabled, cart()))
    // A query the server rejects gives state failed with code 0.
    eq("failed" to 0, start(QueryRootQuery().add("x")).run { state to failCode })
    // Offline, startup fails too.
    S.online = false; eq("failed", start().state)
  }
  @Test fun share() {
    val a = open<BasketActivity>()
    // Shares product p with text t from activity a and returns the started intent, or null if
    // none.
    fun sent(t: String?, p: Product?) = ActionRunnable(t, p, a).run().let { shadowOf(a).nextStartedActivity }
    // The send intent wrapped inside the chooser.
    fun Intent.x() = getParcelableExtra<Intent>(EXTRA_INTENT)!!
    val u = Product("p", shareUrl = "u"); val c = sent("Look", u); val i = c.x()
    // A chooser titled Tap to share wraps a plain-text send of the given text.
    eq(l(ACTION_CHOOSER, "Tap to share", ACTION_SEND, "text/plain", "Look"),
      l(c.action, "${c.getCharSequenceExtra(EXTRA_TITLE)}", i.action, i.type, i.getStringExtra(EXTRA_TEXT)))
    // Null text sends an empty string.
    eq("", sent(null, u).x().getStringExtra(EXTRA_TEXT))
    // Without a share URL no text extra is set.
    assertFalse(sent("x", Product("p")).x().hasExtra(EXTRA_TEXT))
    // A null product starts nothing.
    assertNull(sent("x", null))
  }
}
