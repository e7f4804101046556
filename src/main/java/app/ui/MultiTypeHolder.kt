package app.ui

import A5.u_2
import C0.q0_2
import K0.q_2
import K3.y_2
import N.J_2
import R3.x_2
import android.animation.ValueAnimator
import android.content.ClipDescription
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.Editable
import android.text.Selection
import android.text.TextPaint
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import androidx.emoji2.text.p
import androidx.emoji2.text.s_2
import androidx.emoji2.text.t_2
import androidx.fragment.app.T_2
import androidx.lifecycle.L_2
import androidx.lifecycle.P_2
import androidx.lifecycle.S_2
import androidx.lifecycle.X_2
import com.ralravik.eclassstudent.includes.MyApplication
import com.bumptech.glide.load.`ImageHeaderParser$ImageType`
import com.google.android.material.navigation.NavigationView
import common.AccountInfo
import app.student.CheckedOutBook
import common.FamilyMember
import common.MediaPickCallback
import common.MediaPickListener
import common.OutstandingPenalty
import common.ReservedBook
import common.ThumbnailListener
import common.ThumbnailTask
import database.DatabaseManager
import database.MyDatabaseHelper
import family.FamilyFragment
import family.FamilyRequestManager
import helper.ResponseHelper
import j6.D_2
import j6.G_2
import j6.Z_2
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import listener.ImageUrlListener
import m.l1_2
import net.sqlcipher.database.SQLiteDatabase
import org.json.JSONException
import org.json.JSONObject
import profile.ProfileFragment
import task.ResponseTask
import util.ImageUtils

/**
 * Helper that plays several roles; the role is chosen by [data6] and decides
 * what [data1], [data2] and [data3] hold.
 */
class MultiTypeHolder : J4.b_2, k2.l_2, ImageUrlListener, S.g_2, W3.a_2, A5.d_2 {

    @JvmField
    var data6: Int = 0

    @JvmField
    var data1: Any? = null

    @JvmField
    var data2: Any? = null

    @JvmField
    var data3: Any? = null

    companion object {

        @JvmField
        var instance: MultiTypeHolder? = null

        @JvmStatic
        fun printf(format: String, vararg args: Any?) {
            String.format(Locale.US, format, *args)
        }

        @JvmStatic
        fun loadThumbnail(context: Context?, imageUri: Uri?, thumbnailSize: ImageUtils?, listener: ThumbnailListener?) {
            // Null input still calls the listener once with no bitmap. listener must be non-null
            // on every path.
            if (context == null || imageUri == null || thumbnailSize == null) {
                val d = MyApplication.logTag
                listener!!.onThumbnailLoaded(null, "", "")
                return
            }

            val proj = arrayOf(MediaStore.Images.Media.DATA)

            val imagePath = imageUri.toString()
            val d = MyApplication.logTag
            val uri = imageUri
            var imgPath: String? = ""

            // Only the path column is read. On Q and later it supplies just the display name,
            // because the image bytes are read through a file descriptor.
            val cursor = (context.contentResolver).query(uri, proj, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndex(proj[0])
                imgPath = cursor.getString(column_index)
                cursor.close()
            } else {
                cursor?.close()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // "/dir/IMG_1.jpg" gives "IMG_1.jpg". A path with no slash is used whole, and
                    // an empty path becomes "image".
                    val displayName = if (imgPath != null && !imgPath.isEmpty())
                        imgPath.substring(imgPath.lastIndexOf('/') + 1) else "image"

                    val pfd = context.contentResolver.openFileDescriptor(imageUri, "r", null)
                        ?: run {
                            listener!!.onThumbnailLoaded(null, "", "")
                            return
                        }

                    val fd = pfd.fileDescriptor
                    val stream: InputStream = FileInputStream(fd)

                    // The descriptor is passed along with the stream so the task holds both.
                    ThumbnailTask(
                        context,
                        displayName,
                        stream,
                        thumbnailSize,
                        pfd,
                        listener
                    ).execute()
                } catch (e: FileNotFoundException) {
                    e.message
                    val d = MyApplication.logTag
                    e.printStackTrace()

                    listener!!.onThumbnailLoaded(null, "", "")
                }
            } else {
                if (imgPath != null && !imgPath.isEmpty()) {
                    // Before Q the file is decoded from its path, sampled down toward 1000 by
                    // 1000.
                    val thumbnail = ImageUtils.decodeSampledBitmap(imgPath, 1000, 1000)
                    if (thumbnail != null) {
                        val thumbnailHash = ImageUtils.encodeBitmap(thumbnail)
                        listener!!.onThumbnailLoaded(thumbnail, thumbnailHash, imgPath)
                    } else {
                        listener!!.onThumbnailLoaded(null, "", imgPath)
                    }
                } else {
                    listener!!.onThumbnailLoaded(null, "", "")
                }
            }
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiTypeHolder {
            // Only the application context is kept, so the shared instance does not hold on to an
            // Activity.
            val applicationContext = context.applicationContext
            synchronized(MultiTypeHolder::class.java) {
                var holder = instance
                if (holder == null) {
                    // Type 0 takes the storage branch of the context constructor.
                    holder = MultiTypeHolder(applicationContext, 0)
                    instance = holder
                }
                return holder
            }
        }

        @JvmStatic
        fun flush() {
            DatabaseManager.getInstance().close()
        }

        /** Deletes a whole emoji span when the cursor touches or sits inside it. */
        @JvmStatic
        fun handleDeleteKey(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            // Keys pressed with any modifier, and non-empty selections, are left to default
            // handling.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                val spans = editable.getSpans(selectionStart, selectionEnd, t_2::class.java)
                if (spans != null && spans.size > 0) {
                    for (span in spans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        // Forward delete removes a span that starts at the cursor; backspace
                        // removes one that ends there. A cursor strictly inside a span removes it
                        // either way. With a span 3..5 and the cursor at 5, backspace deletes 3..5
                        // and returns true, so the key is consumed.
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                            || selectionStart > spanStart && selectionStart < spanEnd
                        ) {
                            editable.delete(spanStart, spanEnd)
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    constructor(type: Int, third: Any?, first: Any?, second: Any?, flag: Boolean) {
        data6 = type
        data3 = third
        data1 = first
        data2 = second
    }

    constructor(type: Int, flag: Boolean) {
        data6 = type
    }

    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        data6 = type
        data1 = first
        data2 = second
        data3 = third
    }

    constructor(con: Context, v: Int) {
        data6 = v
        when (v) {
            23 -> {
                val d = MyApplication.logTag
                data2 = "AESKEY"
                // SQLCipher's native libraries are loaded before the database manager is set up.
                // data2 is the key the save methods pass to setKey.
                SQLiteDatabase.loadLibs(con)
                DatabaseManager.initialize(MyDatabaseHelper(con))
                SQLiteDatabase.loadLibs(con)
                DatabaseManager.initialize(MyDatabaseHelper(con))
                data3 = con
            }
            else -> {
                val storage = V4.b_2.a(con)
                data1 = storage
                data2 = storage.b()
                data3 = storage.c()
            }
        }
    }

    constructor(url: String?, headers: Map<*, *>?, body: ByteArray?) {
        data6 = 21
        data1 = url
        data2 = body
        data3 = headers
    }

    constructor(pool: L3.g_2?, stream: InputStream?, parsers: ArrayList<*>?) {
        data6 = 16
        e4.f_2.c(pool, "Argument must not be null")
        data2 = pool
        e4.f_2.c(parsers, "Argument must not be null")
        data3 = parsers
        data1 = com.bumptech.glide.load.data.h(stream, pool)
    }

    constructor(store: X_2, factory: androidx.lifecycle.V_2?, defaultCreationExtras: h0.b_2) {
        data6 = 27
        data1 = store
        data2 = factory
        data3 = defaultCreationExtras
    }

    constructor(type: Int) {
        data6 = type
        when (type) {
            19 -> {
                data1 = ArrayList<Any?>()
                data2 = null
                data3 = F5.a_2(5, this)
            }
            else -> {
                val loader = q8.a_2(1)
                val extra = Z5.e_2(1)
                data1 = HashSet<Any?>()
                data2 = loader
                data3 = extra
            }
        }
    }

    constructor(navigationView: NavigationView?) {
        data6 = 20
        val sdk = Build.VERSION.SDK_INT
        // From SDK 34 T5.f_2 is used, on 33 T5.d_2, and below 33 nothing.
        data1 = if (sdk >= 34) T5.f_2() else if (sdk >= 33) T5.d_2() else null
        data2 = navigationView
        data3 = navigationView
    }

    constructor(store: X_2, factory: androidx.lifecycle.V_2?) : this(store, factory, h0.a_2.b)

    constructor(extractorsFactory: q_2?) {
        data6 = 3
        data1 = extractorsFactory
    }

    constructor(activity: d.c_2?, pickListener: MediaPickListener?) {
        data6 = 1
        data1 = activity
        data2 = pickListener
    }

    constructor(descriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, pool: L3.g_2?) {
        data6 = 17
        e4.f_2.c(pool, "Argument must not be null")
        data1 = pool
        e4.f_2.c(parsers, "Argument must not be null")
        data2 = parsers
        data3 = com.bumptech.glide.load.data.h(descriptor)
    }

    constructor(repoHolder: y8.b_2?, factory: q8.a_2?, glyphChecker: androidx.emoji2.text.d_2?, emojiSet: Set<IntArray>) {
        data6 = 26
        data1 = factory
        data2 = repoHolder
        data3 = glyphChecker
        // data2 and data3 must be set before this loop, because process() reads both. Each entry
        // is run with maxEmojiCount 1 and replaceAll true.
        if (!emojiSet.isEmpty()) {
            for (codePoints in emojiSet) {
                val text = String(codePoints, 0, codePoints.size)
                val callback = C1.a_2(text)
                process(text, 0, text.length, 1, true, callback)
            }
        }
    }

    constructor(source: K3.l_2?, encoder: a4.f_2?, pool: K3.p?) {
        data6 = 14
        data3 = source
        data2 = encoder
        data1 = pool
    }

    private fun doNothing() {}

    fun initialize() {
        val contract = T_2(1)
        val callback = MediaPickCallback(0, this)
        // Activity result launchers have to be registered before the activity is started; launch()
        // fails until this has run.
        data3 = (data1 as d.c_2).registerForActivityResult(contract, callback)
    }

    fun launch(mediaType: Int) {
        if (data3 as d.d_2? == null) {
            throw IllegalStateException("PickVisualMediaHelper must be initialized before launching. Call initialize() first.")
        }
        var visualMediaType: e.e_2 = e.b_2.a
        // Index 0 selects e.c_2 and index 2 selects e.d_2. Every other index keeps the default
        // e.b_2.
        val index = v.h.d(mediaType)
        if (index != 0) {
            if (index != 1 && index == 2) {
                visualMediaType = e.d_2.a
            }
        } else {
            visualMediaType = e.c_2.a
        }
        val launcher = data3 as d.d_2
        val request = d.m_2()
        request.a = visualMediaType
        launcher.a(request)
    }

    fun setKey(key: String?) {
        data1 = DatabaseManager.getInstance().openDatabase(key)
    }

    /** Walks the text code point by code point and reports every emoji found to [callback]. */
    fun process(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        replaceAll: Boolean,
        callback: androidx.emoji2.text.l_2
    ): Any? {
        val sm = androidx.emoji2.text.m_2((data2 as y8.b_2).d as p?)
        var position = start
        var codePoint = Character.codePointAt(sequence, position)
        var keepGoing = true
        var emojiCount = 0
        // Each outer pass starts a slice at position; sm.f counts the code points matched so far,
        // and sm.d keeps the node of the last complete match. The first codePointAt requires start
        // < sequence.length.
        outer@ while (true) {
            val sliceStart = position
            inner@ while (position < end && emojiCount < maxEmojiCount && keepGoing) {
                val children = sm.c.a
                val node: p? = if (children == null) {
                    null
                } else {
                    children.get(codePoint) as p?
                }
                // 1: reset, 2: keep walking, 3: flush the emoji found so far
                val action: Int
                // Outside a match, a code point with a trie child starts one. Any other code point
                // resets, and the slice is retried one code point later.
                if (sm.a != 2) {
                    if (node == null) {
                        sm.a()
                        action = 1
                    } else {
                        sm.a = 2
                        sm.c = node
                        sm.f = 1
                        action = 2
                    }
                } else if (node != null) {
                    sm.c = node
                    sm.f++
                    action = 2
                } else if (codePoint == 65038) {
                    sm.a()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = sm.c
                    if (current.b != null) {
                        // A one-code-point match counts only when sm.b() accepts it. Longer
                        // matches count as soon as the walk hits a code point with no child.
                        if (sm.f == 1) {
                            if (!sm.b()) {
                                sm.a()
                                action = 1
                            } else {
                                sm.d = sm.c
                                sm.a()
                                action = 3
                            }
                        } else {
                            sm.d = current
                            sm.a()
                            action = 3
                        }
                    } else {
                        sm.a()
                        action = 1
                    }
                } else {
                    action = 2
                }
                sm.e = codePoint
                when (action) {
                    1 -> {
                        // On reset, the restart is one code point after sliceStart, not at
                        // position. A surrogate pair at sliceStart 0 gives position 2, so a failed
                        // partial match is scanned again from its second code point.
                        position = Character.charCount(Character.codePointAt(sequence, sliceStart)) + sliceStart
                        if (position < end) {
                            codePoint = Character.codePointAt(sequence, position)
                        }
                        continue@outer
                    }
                    2 -> {
                        position = Character.charCount(codePoint) + position
                        if (position < end) {
                            codePoint = Character.codePointAt(sequence, position)
                        }
                        continue@inner
                    }
                    // position is not advanced here, so the code point that ended the match begins
                    // the next slice.
                    3 -> {
                        // Unless replaceAll is set, a match the font can already draw is skipped
                        // and does not count toward maxEmojiCount.
                        if (!replaceAll && isEmojiSpanned(sequence, sliceStart, position, sm.d.b)) {
                            continue@outer
                        }
                        // A false return from the callback stops the scan after this emoji.
                        keepGoing = callback.h(sequence, sliceStart, position, sm.d.b)
                        emojiCount++
                        continue@outer
                    }
                    else -> continue@inner
                }
            }
            // Text can end in the middle of a walk. A match still pending at end is reported under
            // the same rules as one ended by a code point.
            if (sm.a == 2 && sm.c.b != null && (sm.f > 1 || sm.b()) && emojiCount < maxEmojiCount && keepGoing
                && (replaceAll || !isEmojiSpanned(sequence, sliceStart, position, sm.c.b))
            ) {
                callback.h(sequence, sliceStart, position, sm.c.b)
            }
            return callback.e()
        }
    }

    fun release(pooled: Any?): Boolean {
        if (pooled is f4.b_2) {
            // Released objects are flagged and passed to data2.e before going back to the pool.
            // The result says whether the pool took them.
            pooled.b().a = true
        }
        (data2 as f4.c_2).e(pooled)
        return (data3 as M.c_2).c(pooled)
    }

    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        data1 = backendName
    }

    @Synchronized
    fun clearAll() {
        val storage = data1 as V4.b_2
        val lock = storage.a
        lock.lock()
        try {
            // The prefs are cleared under the storage lock. apply() writes asynchronously, and the
            // cached data2 and data3 are dropped after.
            storage.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
        data2 = null
        data3 = null
    }

    override fun a(): ClipDescription? {
        return data2 as ClipDescription?
    }

    override fun b(resource: y_2, options: I3.g_2): y_2? {
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            val bitmapResource = R3.d_2.b(data1 as L3.b_2?, bitmap)
            return (data2 as G7.a_2).b(bitmapResource, options)
        }
        if (drawable is V3.b_2) {
            return (data3 as W3.d_2).b(resource, options)
        }
        return null
    }

    override fun c(): Any? {
        return null
    }

    override fun d(): Uri? {
        return data1 as Uri?
    }

    override fun e() {}

    override fun f(): Uri? {
        return data3 as Uri?
    }

    fun acquire(): Any? {
        var pooled = (data3 as M.c_2).a()
        // An empty pool creates a new object. Either way the flag is cleared on the way out.
        if (pooled == null) {
            val created = (data1 as f4.a_2).h()
            if (Log.isLoggable("FactoryPools", 2)) {
                created.javaClass.toString()
            }
            pooled = created
        }
        if (pooled is f4.b_2) {
            pooled.b().a = false
        }
        return pooled
    }

    override fun get(): Any? {
        return when (data6) {
            5 -> {
                val clock = ImageUtils(14)
                val uptimeClock = v6.c_2(13)
                val scheduler = (data1 as B6.m_2).get() as M4.c_2?
                val uploader = (data2 as l1_2).get() as N4.k_2?
                val initializer = (data3 as y8.b_2).get() as N4.l_2?
                H4.p(clock, uptimeClock, scheduler, uploader, initializer)
            }
            else -> {
                val appContext = (data1 as J4.c_2).a as Context?
                val eventStore = (data2 as X8.a_2).get() as O4.d_2?
                val config = (data3 as r8.a_2).get() as N4.b_2?
                N4.d_2(appContext, eventStore, config)
            }
        }
    }

    fun saveCheckedOutBook(book: CheckedOutBook) {
        setKey(data2 as String?)
        // "kk" is the 1–24 hour field, so 00:30 is written as "24:30". The formatter uses the
        // default locale. Both dates are formatted unconditionally here.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
        val values = ContentValues()
        values.put("CheckedOutDate", format.format(book.checkedOutDate))
        values.put("DueDate", format.format(book.dueDate))
        values.put("RenewCount", book.renewCount)
        values.put("Status", book.status)
        values.put("BookItemID", book.bookItemId)
        values.put("BookID", book.bookId)
        values.put("BookTitle", book.bookTitle)
        values.put("CoverImagePath", book.coverImagePath)
        values.put("AppStudentID", book.appStudentId)
        (data1 as SQLiteDatabase).replace("elibrary_plus_checked_out_info", null, values)
        flush()
    }

    fun saveOutstandingPenalty(penalty: OutstandingPenalty) {
        setKey(data2 as String?)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
        val values = ContentValues()
        val dueDate = penalty.dueDate
        // A null date leaves its column out of the row rather than writing an empty value.
        if (dueDate != null) {
            values.put("DueDate", format.format(dueDate))
        }
        val returnDate = penalty.returnDate
        if (returnDate != null) {
            values.put("ReturnDate", format.format(returnDate))
        }
        values.put("Reason", penalty.reason)
        values.put("OutstandingPenalty", penalty.outstandingPenalty)
        values.put("TotalPenalty", penalty.totalPenalty)
        values.put("BookID", penalty.bookId)
        values.put("BookTitle", penalty.bookTitle)
        values.put("CoverImagePath", penalty.coverImagePath)
        values.put("AppStudentID", penalty.appStudentId)
        (data1 as SQLiteDatabase).replace("elibrary_plus_outstanding_penalty_info", null, values)
        flush()
    }

    override fun j(response: Any?) {
        when (data6) {
            7 -> {
                val json = response as JSONObject?
                val manager = data3 as FamilyRequestManager
                val result = (data1 as ResponseHelper).parseResponse(json)
                val list = ArrayList<FamilyMember>()
                try {
                    // Only "Y" notifies the listener. A JSON error drops the whole list, and the
                    // listener may be null.
                    if (result.getString("ReturnResult") == "Y") {
                        val members = result.getJSONObject("Result")
                        val keys = members.keys()
                        while (keys.hasNext()) {
                            val memberJson = members.getJSONObject(keys.next())
                            val userId = memberJson.getInt("UserID")
                            val usernameEn = memberJson.getString("UsernameEn")
                            val usernameCh = memberJson.getString("UsernameCh")
                            val relationEn = memberJson.getString("RelationEn")
                            val relationCh = memberJson.getString("RelationCh")
                            val relationType = memberJson.getString("RelationType")
                            (data2 as AccountInfo).userId
                            val member = FamilyMember()
                            member.userId = userId
                            member.usernameCh = usernameCh
                            member.usernameEn = usernameEn
                            member.relationCh = relationCh
                            member.relationEn = relationEn
                            member.relationType = relationType
                            list.add(member)
                        }
                        val listener = manager.listener
                        if (listener != null) {
                            listener.onFamilyListLoaded(list)
                        }
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                    manager.listener
                }
            }
            8 -> {
                val json = response as JSONObject?
                ResponseTask(this, 8, json).execute()
            }
            else -> {
                val json = response as JSONObject?
                val manager = data3 as FamilyRequestManager
                val result = (data1 as ResponseHelper).parseResponse(json)
                try {
                    // On "Y" the first element of data2 goes to onSuccess. A JSON error calls
                    // onFailure, and any other result calls neither.
                    if (result.getString("ReturnResult") == "Y") {
                        result.getJSONObject("Result")
                        if (manager.fragment != null) {
                            val id = (data2 as ArrayList<*>)[0] as Int
                            (manager.fragment as FamilyFragment).onSuccess(id)
                        }
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                    val fragment = manager.fragment
                    if (fragment != null) {
                        (fragment as FamilyFragment).onFailure()
                    }
                }
            }
        }
    }

    fun saveReservedBook(book: ReservedBook) {
        setKey(data2 as String?)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
        val values = ContentValues()
        values.put("RequestedDate", format.format(book.requestedDate))
        values.put("Status", book.status)
        values.put("BookID", book.bookId)
        values.put("BookTitle", book.bookTitle)
        values.put("CoverImagePath", book.coverImagePath)
        values.put("AppStudentID", book.appStudentId)
        (data1 as SQLiteDatabase).replace("elibrary_plus_reserved_info", null, values)
        flush()
    }

    fun addState(specs: IntArray, animator: ValueAnimator) {
        val tuple = v6.c_2(specs, animator)
        animator.addListener(data3 as F5.a_2?)
        @Suppress("UNCHECKED_CAST")
        (data1 as ArrayList<Any?>).add(tuple)
    }

    fun build(): H4.i_2 {
        var missing: String
        if (data1 as String? == null) {
            missing = " backendName"
        } else {
            missing = ""
        }
        // All missing properties go into one message: with both absent it reads "Missing required
        // properties: backendName priority". data2 may be null.
        if (data3 as E4.d_2? == null) {
            missing = missing + " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return H4.i_2(data1 as String?, data2 as ByteArray?, data3 as E4.d_2?)
    }

    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (data6) {
            16 -> {
                val stream = (data1 as com.bumptech.glide.load.data.h).b as x_2
                // The stream is reset so bytes consumed by earlier header parsing are decoded
                // again.
                stream.reset()
                BitmapFactory.decodeStream(stream, null, options)
            }
            else -> BitmapFactory.decodeFileDescriptor(
                (data3 as com.bumptech.glide.load.data.h).e().fileDescriptor,
                null, options
            )
        }
    }

    @Throws(IOException::class)
    fun encode(value: Any, stream: ByteArrayOutputStream) {
        U6.f_2.f
        val valueEncoders = data2 as HashMap<*, *>?
        val objectEncoders = data1 as HashMap<*, *>
        val fallbackEncoder = data3 as T6.a_2?
        val context = U6.f_2(stream, objectEncoders, valueEncoders, fallbackEncoder)
        // Lookup uses the exact runtime class, so a subclass without its own entry throws.
        val encoder: R6.a_2? = objectEncoders[value.javaClass] as R6.d_2?
        if (encoder == null) {
            val message = "No encoder for " + value.javaClass.toString()
            throw R6.b_2(message)
        }
        encoder.a(value, context)
    }

    fun getViewModel(key: String, modelClass: Class<*>): S_2 {
        val store = data1 as X_2
        val viewModels = store.a
        val existing = viewModels.get(key) as S_2?
        val isInstance = modelClass.isInstance(existing)
        val factory = data2 as androidx.lifecycle.V_2?
        if (isInstance) {
            // A reused model has its saved state re-attached only when the factory is a P_2 whose
            // lifecycle is set.
            val savedStateFactory: P_2? = if (factory is P_2) {
                factory
            } else {
                null
            }
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.d
                if (lifecycle != null) {
                    val registry = savedStateFactory.e
                    L_2.a(existing!!, registry!!, lifecycle)
                }
            }
            return existing as S_2
        }
        val extras = h0.d_2(data3 as h0.b_2?)
        extras.a.put(androidx.lifecycle.T_2.b, key)
        // Factories that do not implement the extras-taking b() throw AbstractMethodError. They
        // are created through a(modelClass) instead.
        val created: S_2 = try {
            factory!!.b(modelClass, extras)
        } catch (e1: AbstractMethodError) {
            factory!!.a(modelClass)
        }
        // Putting under an existing key replaces the old model, and b() is called on the one
        // replaced.
        val previous = viewModels.put(key, created) as S_2?
        if (previous != null) {
            previous.b()
        }
        return created
    }

    fun getPosition(): Long {
        // -1 until initExtractor has supplied an input.
        val input = data3 as K0.k_2?
        return if (input != null) input.d else -1L
    }

    override fun onFailure() {
        val d = MyApplication.logTag
    }

    override fun toString(): String {
        return when (data6) {
            21 -> String.format("<UrlConnectionConfigure url=%s headers=%s>", data1 as String?, data3 as Map<*, *>?)
            else -> super.toString()
        }
    }

    @Throws(IOException::class)
    fun getImageType(): `ImageHeaderParser$ImageType` {
        when (data6) {
            16 -> {
                val stream = (data1 as com.bumptech.glide.load.data.h).b as x_2
                // reset() lets header parsing start from the same bytes that decodeBitmap later
                // reads.
                stream.reset()
                val parsers = data3 as ArrayList<*>?
                return a2.h.J(data2 as L3.g_2?, stream, parsers)
            }
            else -> {
                val rewinder = data3 as com.bumptech.glide.load.data.h
                val pool = data1 as L3.g_2?
                val parsers = data2 as ArrayList<*>
                val size = parsers.size
                // Each parser gets a new stream over the same descriptor. rewinder.e() runs after
                // every parser, even one that threw. The first result other than UNKNOWN wins, and
                // UNKNOWN is returned only when all parsers give it.
                for (index in 0 until size) {
                    val parser = parsers[index] as I3.c_2
                    var stream: x_2? = null
                    val type = try {
                        stream = x_2(FileInputStream(rewinder.e().fileDescriptor), pool)
                        parser.c(stream)
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close()
                            } catch (e1: IOException) {
                            }
                        }
                        rewinder.e()
                    }
                    if (type != `ImageHeaderParser$ImageType`.UNKNOWN) {
                        return type
                    }
                }
                return `ImageHeaderParser$ImageType`.UNKNOWN
            }
        }
    }

    fun getLibraryFile(context: Context): File {
        // System.mapLibraryName adds the platform prefix and suffix, giving
        // "libpl_droidsonroids_gif.so" on Android. getDir mode 0 is private.
        val fileName = System.mapLibraryName("pl_droidsonroids_gif")
        return File(context.getDir("lib", 0), fileName)
    }

    /** Checks once per rasterizer whether the font can draw the emoji and caches the answer in its flags. */
    fun isEmojiSpanned(
        str: CharSequence,
        start: Int,
        end: Int,
        rasterizer: s_2
    ): Boolean {
        // The low two bits of rasterizer.c cache the result: 0 means not checked yet, 2 means the
        // paint has the glyph, 1 means it does not. Bit 4 is kept, and every other bit is cleared
        // on the first check.
        if ((rasterizer.c and 3) == 0) {
            val glyphChecker = data3 as androidx.emoji2.text.d_2
            val metadata: J_2 = rasterizer.c()
            val offset = metadata.a(8)
            if (offset != 0) {
                (metadata.d as ByteBuffer).getShort(offset + metadata.a)
            }
            val builders = androidx.emoji2.text.d_2.b
            // The shared builder in d_2.b is created on first use and emptied before each use.
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            val sb = builders.get() as StringBuilder
            sb.setLength(0)
            for (i in start until end) {
                sb.append(str[i])
            }
            val paint: TextPaint = glyphChecker.a
            val text = sb.toString()
            F.e_2.a
            val hasGlyph = F.d_2.a(paint, text)
            val cacheBits = rasterizer.c and 4
            rasterizer.c = if (hasGlyph) cacheBits or 2 else cacheBits or 1
        }
        // True means the font can draw the sequence. process() uses that to leave such emoji
        // alone.
        return (rasterizer.c and 3) == 2
    }

    override fun x(task: u_2) {
        val owner = data1 as X4.a_2
        val key = data2 as String?
        val future: Future<*> = data3 as ScheduledFuture<*>
        synchronized(owner.a) {
            owner.a.remove(key)
        }
        future.cancel(false)
    }

    fun initExtractor(
        reader: q0.h,
        uri: Uri,
        responseHeaders: Map<*, *>,
        position: Long,
        length: Long,
        output: C0.X_2
    ) {
        val input = K0.k_2(reader, position, length)
        data3 = input
        // Once an extractor is chosen, later calls only swap in the new input.
        if (data2 as K0.n_2? != null) {
            return
        }
        val extractors = (data1 as q_2).f(uri, responseHeaders)
        G_2.b
        j6.q_2.d(extractors.size, "expectedSize")
        val sniffFailures = D_2(extractors.size)
        // A single candidate is used without sniffing. Otherwise the first whose m() accepts the
        // input wins, and an EOFException counts as a non-match.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.m(input)) {
                        data2 = extractor
                        break
                    }
                    sniffFailures.d(extractor.g())
                } catch (e1: EOFException) {
                } finally {
                    // After every sniff, the input must either have a chosen extractor or still
                    // sit at the start position. input.f is set back to 0 before the next
                    // candidate.
                    o0.a_2.i(data2 as K0.n_2? != null || input.d == position)
                    input.f = 0
                }
            }
            // When no candidate accepts, the exception message lists every extractor name joined
            // with ", ".
            if (data2 as K0.n_2? == null) {
                val joiner = ResponseHelper(", ", 22)
                val names = j6.q_2.v(G_2.p(extractors), C0.c_2(0)).iterator()
                val builder = StringBuilder()
                joiner.appendTo(builder, names)
                val message = "None of the available extractors (" + builder.toString() + ") could read the stream."
                val failures: Z_2 = sniffFailures.g()
                val exception = q0_2(message, null, false, 1)
                G_2.o(failures)
                throw exception
            }
        } else {
            data2 = extractors[0]
        }
        (data2 as K0.n_2).d(output)
    }

    override fun onImageUrlsLoaded(photoUrl: String, coverUrl: String) {
        val empty = photoUrl.isEmpty()
        val strategy = K3.k_2.b
        val fragment = data3 as ProfileFragment
        // An empty URL skips the load and leaves that view unchanged. data1 shows the photo and
        // data2 the cover.
        if (!empty) {
            ((((com.bumptech.glide.b_2.c(fragment.appContext)
                .m(photoUrl).i() as com.bumptech.glide.i_2).d(strategy) as com.bumptech.glide.i_2).o() as com.bumptech.glide.i_2)
                .e(2131231851) as com.bumptech.glide.i_2).w(data1 as ImageView?)
        }
        if (!coverUrl.isEmpty()) {
            ((((com.bumptech.glide.b_2.c(fragment.appContext)
                .m(coverUrl).j(2131231523) as com.bumptech.glide.i_2).d(strategy) as com.bumptech.glide.i_2).o() as com.bumptech.glide.i_2)
                .e(android.R.color.transparent) as com.bumptech.glide.i_2).w(data2 as ImageView?)
        }
    }
}
