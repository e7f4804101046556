/*
 * Gathers many unrelated helper roles into one class: each constructor stores an integer role code
 * in data6 and fills the untyped slots data1, data2 and data3 with what that role needs. Methods
 * cast those slots to the types their role expects, so a method called on a holder built for
 * another role fails with a cast or null error. The roles include an encrypted database writer
 * (setKey, then replace, then flush), Glide pooling, transcoding and image-header helpers, a
 * media3 extractor picker, a ViewModel lookup, a photo picker, Volley response handling and a
 * transport-context builder. Some methods need an order of calls: initialize before launch,
 * initExtractor before getPosition, and setKey before any write. The companion adds static helpers
 * for thumbnails, emoji deletion and the shared instance.
 */
package app.ui

import com.android.volley.Response
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException
import androidx.media3.extractor.ExtractorsFactory
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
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
import com.bumptech.glide.load.data.InputStreamRewinder
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.ralravik.eclassstudent.includes.MyApplication
import com.bumptech.glide.load.ImageHeaderParser
import com.google.android.material.navigation.NavigationView
import app.student.UserInfo
import app.student.CheckedOutBook
import app.student.BilingualItem as FamilyMember
import common.MediaPickCallback
import common.MediaPickListener
import app.student.ItemFine as OutstandingPenalty
import app.student.Message2 as ReservedBook
import app.student.ImageCallback as ThumbnailListener
import app.student.DataSyncTask as ThumbnailTask
import app.database.DatabaseManager
import app.database.EclassDatabaseHelper
import androidx.media3.extractor.Extractor
import app.groupmessage.GroupMessageApi as FamilyRequestManager
import app.api.ApiClient
import androidx.media3.extractor.DefaultExtractorInput
import com.google.common.collect.ImmutableList
import androidx.lifecycle.viewmodel.CreationExtras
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
import androidx.activity.result.PickVisualMediaRequest
import net.sqlcipher.database.SQLiteDatabase
import org.json.JSONException
import org.json.JSONObject
import androidx.fragment.app.Fragment
import app.groupmessage.ResponseTask
import app.image.ImageUtils

/**
 * Helper that plays several roles; the role is chosen by [data6] and decides
 * what [data1], [data2] and [data3] hold.
 */
class MultiTypeHolder : com.google.android.datatransport.runtime.dagger.internal.Factory<Any?>,
    Response.Listener<JSONObject>, ImageUrlListener,
    com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Drawable, ByteArray>,
    com.google.android.gms.tasks.OnCompleteListener<Any?> {

    /**
     * Role code that picks what the slots hold and which branch onResponse, decodeBitmap,
     * getImageType and toString take; every constructor sets it.
     */
    @JvmField
    var data6: Int = 0

    /**
     * First slot. Depending on the role it holds, for example, an ArrayPool, a rewinder, a
     * ViewModelStore, an ExtractorsFactory, a backend name, a target ImageView, or the
     * SQLiteDatabase that setKey opens.
     */
    @JvmField
    var data1: Any? = null

    /**
     * Second slot. It holds, for example, the database key string in role 23, the chosen Extractor
     * once initExtractor has picked one, a ViewModel factory, or the cover ImageView.
     */
    @JvmField
    var data2: Any? = null

    /**
     * Third slot. It holds, for example, the picker launcher after initialize, the current
     * DefaultExtractorInput, the owning Fragment, a GlyphChecker or a ScheduledFuture.
     */
    @JvmField
    var data3: Any? = null

    companion object {

        /**
         * Shared holder that getInstance creates lazily and then returns on every call.
         */
        @JvmField
        var instance: MultiTypeHolder? = null

        @JvmStatic
        fun printf(format: String, vararg args: Any?) {
            String.format(Locale.US, format, *args)
        }

        /**
         * Resolves the file path of a content Uri through the MediaStore DATA column. On Android
         * 10 and later it opens the Uri and hands the stream to ThumbnailTask, which reports
         * asynchronously; on older versions it decodes from the path and reports at once. Failure
         * paths report a null bitmap and an empty hash through the listener rather than throwing,
         * and they dereference the listener with !!, so a null listener throws there.
         */
        @JvmStatic
        fun loadThumbnail(context: Context?, imageUri: Uri?, thumbnailSize: ImageUtils?, listener: ThumbnailListener?) {
            // A missing context, Uri or size gives an immediate empty result without touching the
            // resolver.
            if (context == null || imageUri == null || thumbnailSize == null) {
                val d = MyApplication.logTag
                listener!!.onImageReady(null, "", "")
                return
            }

            val proj = arrayOf(MediaStore.Images.Media.DATA)

            val imagePath = imageUri.toString()
            val d = MyApplication.logTag
            val uri = imageUri
            var imgPath: String? = ""

            // Only the first row is read, and the cursor is closed on both branches. imgPath stays
            // "" when no row comes back.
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
                    // The display name is the last path segment, so "/storage/DCIM/a.jpg" gives
                    // "a.jpg". It falls back to "image" when the query found no path.
                    val displayName = if (imgPath != null && !imgPath.isEmpty())
                        imgPath.substring(imgPath.lastIndexOf('/') + 1) else "image"

                    // A null descriptor from the resolver ends the call with an empty result.
                    val pfd = context.contentResolver.openFileDescriptor(imageUri, "r", null)
                        ?: run {
                            listener!!.onImageReady(null, "", "")
                            return
                        }

                    val fd = pfd.fileDescriptor
                    val stream = FileInputStream(fd)

                    // Nothing in this method closes pfd or the stream once the task starts, so
                    // both stay open for the task to read.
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

                    // A Uri that cannot be opened is reported as an empty result instead of being
                    // thrown to the caller.
                    listener!!.onImageReady(null, "", "")
                }
            } else {
                if (imgPath != null && !imgPath.isEmpty()) {
                    // Decodes a downsampled bitmap using the 1000 by 1000 bounds passed to
                    // ImageUtils, then passes its encoded hash along with the path.
                    val thumbnail = ImageUtils.decodeSampledBitmap(imgPath, 1000, 1000)
                    if (thumbnail != null) {
                        val thumbnailHash = ImageUtils.encodeBitmap(thumbnail)
                        listener!!.onImageReady(thumbnail, thumbnailHash, imgPath)
                    } else {
                        // A path that decodes to nothing still returns the path, so the caller can
                        // tell "found but undecodable" from "not found".
                        listener!!.onImageReady(null, "", imgPath)
                    }
                } else {
                    listener!!.onImageReady(null, "", "")
                }
            }
        }

        /**
         * Creates the shared holder under a lock, so concurrent first callers get the same object.
         * It keeps only the application context, so no Activity is held. The type 0 passed here
         * takes the sign-in storage branch of the Context constructor.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiTypeHolder {
            val applicationContext = context.applicationContext
            synchronized(MultiTypeHolder::class.java) {
                var holder = instance
                if (holder == null) {
                    holder = MultiTypeHolder(applicationContext, 0)
                    instance = holder
                }
                return holder
            }
        }

        @JvmStatic
        fun flush() {
            // Closes the database through the DatabaseManager singleton. The save methods call it
            // after each write to pair with the open done in setKey.
            DatabaseManager.getInstance().closeDatabase()
        }

        /** Deletes a whole emoji span when the cursor touches or sits inside it. */
        @JvmStatic
        fun handleDeleteKey(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            // A delete pressed with modifier keys falls back to the default handling.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor is handled here; a selected range is left to the normal
            // delete.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                val spans = editable.getSpans(selectionStart, selectionEnd, TypefaceEmojiSpan::class.java)
                if (spans != null && spans.size > 0) {
                    for (span in spans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        // && binds tighter than ||. For a span over 5..7: backspace at 7 matches
                        // spanEnd, forward delete at 5 matches spanStart, and a cursor at 6
                        // matches the inside test in either direction. Each case removes 5..7
                        // whole.
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                            || selectionStart > spanStart && selectionStart < spanEnd
                        ) {
                            editable.delete(spanStart, spanEnd)
                            // Returning true tells the caller the key event was consumed.
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * The argument order differs from the slot order: third goes into data3, and first and second
     * go into data1 and data2.
     */
    constructor(type: Int, third: Any?, first: Any?, second: Any?, flag: Boolean) {
        data6 = type
        data3 = third
        data1 = first
        data2 = second
    }

    /**
     * Sets only the role; all three slots stay null.
     */
    constructor(type: Int, flag: Boolean) {
        data6 = type
    }

    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        data6 = type
        data1 = first
        data2 = second
        data3 = third
    }

    /**
     * Role 23 loads the SQLCipher native libraries and sets up DatabaseManager before any database
     * is opened. Every other value snapshots the sign-in Storage with its saved account and
     * options.
     */
    constructor(con: Context, v: Int) {
        data6 = v
        when (v) {
            23 -> {
                val d = MyApplication.logTag
                // The save methods read this string back from data2 and pass it to setKey as the
                // database key.
                data2 = "AESKEY"
                SQLiteDatabase.loadLibs(con)
                DatabaseManager.initializeInstance(EclassDatabaseHelper(con))
                SQLiteDatabase.loadLibs(con)
                DatabaseManager.initializeInstance(EclassDatabaseHelper(con))
                data3 = con
            }
            else -> {
                val storage = com.google.android.gms.auth.api.signin.internal.Storage.getInstance(con)
                data1 = storage
                // The account and options are read once here; clearAll drops these cached copies.
                data2 = storage.savedDefaultGoogleSignInAccount
                data3 = storage.savedDefaultGoogleSignInOptions
            }
        }
    }

    /**
     * Role 21 keeps a URL configuration: toString prints the url and headers, while the body sits
     * in data2.
     */
    constructor(url: String?, headers: Map<*, *>?, body: ByteArray?) {
        data6 = 21
        data1 = url
        data2 = body
        data3 = headers
    }

    constructor(pool: ArrayPool?, stream: InputStream?, parsers: ArrayList<*>?) {
        data6 = 16
        // A null pool or parser list throws at once; the stream itself is not checked here.
        com.bumptech.glide.util.Preconditions.checkNotNull(pool, "Argument must not be null")
        data2 = pool
        com.bumptech.glide.util.Preconditions.checkNotNull(parsers, "Argument must not be null")
        data3 = parsers
        // Wrapping the stream in an InputStreamRewinder lets getImageType and decodeBitmap each
        // read it from the start.
        data1 = InputStreamRewinder(stream, pool)
    }

    /**
     * Role 27 backs getViewModel. The default extras are copied into every creation request.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?, defaultCreationExtras: CreationExtras) {
        data6 = 27
        data1 = store
        data2 = factory
        data3 = defaultCreationExtras
    }

    /**
     * Role 19 starts with an empty ArrayList in data1. Any other role gets an empty HashSet there
     * instead.
     */
    constructor(type: Int) {
        data6 = type
        when (type) {
            19 -> {
                data1 = ArrayList<Any?>()
                data2 = null
            }
            else -> {
                data1 = HashSet<Any?>()
            }
        }
    }

    constructor(navigationView: NavigationView?) {
        data6 = 20
        val sdk = Build.VERSION.SDK_INT
        // The same view is kept in both data2 and data3.
        data2 = navigationView
        data3 = navigationView
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?) : this(store, factory, CreationExtras.Empty)

    /**
     * Role 3 starts with no extractor and no input. initExtractor fills data2 and data3.
     */
    constructor(extractorsFactory: ExtractorsFactory?) {
        data6 = 3
        data1 = extractorsFactory
    }

    /**
     * Role 1 is the photo picker. initialize must register the contract, which the Activity Result
     * API requires before the caller is started, before launch can run.
     */
    constructor(activity: androidx.activity.result.ActivityResultCaller?, pickListener: MediaPickListener?) {
        data6 = 1
        data1 = activity
        data2 = pickListener
    }

    /**
     * Role 17 uses another slot order than role 16: pool in data1, parsers in data2 and rewinder
     * in data3. getImageType and decodeBitmap read them in this order.
     */
    constructor(descriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, pool: ArrayPool?) {
        data6 = 17
        com.bumptech.glide.util.Preconditions.checkNotNull(pool, "Argument must not be null")
        data1 = pool
        com.bumptech.glide.util.Preconditions.checkNotNull(parsers, "Argument must not be null")
        data2 = parsers
        data3 = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * Role 26 keeps the glyph checker in data3 for isEmojiSpanned.
     */
    constructor(repoHolder: Any?, factory: Any?, glyphChecker: Any?, emojiSet: Set<IntArray>) {
        data6 = 26
        data1 = factory
        data2 = repoHolder
        data3 = glyphChecker
    }

    constructor(source: Any?, encoder: com.bumptech.glide.load.Encoder<*>?, pool: Any?) {
        data6 = 14
        data3 = source
        data2 = encoder
        data1 = pool
    }

    private fun doNothing() {}

    /**
     * Registers a PickVisualMedia contract on the caller in data1, with a callback bound to this
     * holder, and stores the returned launcher in data3. launch relies on that launcher.
     */
    fun initialize() {
        val contract = PickVisualMedia()
        val callback = MediaPickCallback(0, this)
        data3 = (data1 as androidx.activity.result.ActivityResultCaller).registerForActivityResult(contract, callback)
    }

    fun launch(mediaType: Int) {
        // Calling launch before initialize throws, because there is no launcher to use.
        if (data3 as androidx.activity.result.ActivityResultLauncher<*>? == null) {
            throw IllegalStateException("PickVisualMediaHelper must be initialized before launching. Call initialize() first.")
        }
        var visualMediaType: PickVisualMedia.VisualMediaType = PickVisualMedia.ImageAndVideo
        // Index 0 selects ImageOnly and index 2 selects VideoOnly. Every other index keeps the
        // default ImageAndVideo.
        val index = mediaType - 1
        if (index != 0) {
            if (index != 1 && index == 2) {
                visualMediaType = PickVisualMedia.VideoOnly
            }
        } else {
            visualMediaType = PickVisualMedia.ImageOnly
        }
        val launcher = data3 as androidx.activity.result.ActivityResultLauncher<PickVisualMediaRequest>
        // The picked media comes back through the MediaPickCallback registered in initialize, not
        // through this method.
        val request = PickVisualMediaRequest.Builder()
            .setMediaType(visualMediaType).build()
        launcher.launch(request)
    }

    /**
     * Replaces whatever data1 held with the opened database handle. The save methods depend on
     * that handle for the replace call that follows.
     */
    fun setKey(key: String?) {
        data1 = DatabaseManager.getInstance().openDatabase(key)
    }

    /**
     * pooled must not be null, because the !! throws before the pool is reached.
     */
    fun release(pooled: Any?): Boolean {
        // Released objects are passed to the resetter in data2 before going back to the pool.
        // The result says whether the pool took them.
        (data2 as com.bumptech.glide.util.pool.FactoryPools.Resetter<Any>).reset(pooled!!)
        return (data3 as androidx.core.util.Pools.Pool<Any>).release(pooled)
    }

    fun setBackendName(backendName: String?) {
        // build later relies on this slot being set, so a null name is rejected at once.
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        data1 = backendName
    }

    @Synchronized
    fun clearAll() {
        // The prefs are cleared under the storage lock, and the cached data2 and data3 are dropped
        // after.
        (data1 as com.google.android.gms.auth.api.signin.internal.Storage).clear()
        data2 = null
        data3 = null
    }

    fun a(): ClipDescription? {
        return data2 as ClipDescription?
    }

    /**
     * Chooses a transcoder by drawable type. A BitmapDrawable is wrapped in a BitmapResource
     * backed by the pool in data1 and passed to the bitmap transcoder in data2. A GifDrawable goes
     * whole to the transcoder in data3. Any other drawable gives null.
     */
    override fun transcode(resource: Resource<Drawable>, options: com.bumptech.glide.load.Options): Resource<ByteArray>? {
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            val bitmapResource = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, data1 as com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool)
            return (data2 as com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Bitmap, ByteArray>).transcode(bitmapResource!!, options)
        }
        if (drawable is com.bumptech.glide.load.resource.gif.GifDrawable) {
            return (data3 as com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Drawable, ByteArray>).transcode(resource, options)
        }
        return null
    }

    fun c(): Any? {
        return null
    }

    fun d(): Uri? {
        return data1 as Uri?
    }

    fun e() {}

    fun f(): Uri? {
        return data3 as Uri?
    }

    /**
     * Pairs with release: the object pool is in data3, and the factory used when it is empty is in
     * data1.
     */
    fun acquire(): Any? {
        var pooled = (data3 as androidx.core.util.Pools.Pool<Any>).acquire()
        // An empty pool creates a new object.
        if (pooled == null) {
            val created = (data1 as com.bumptech.glide.util.pool.FactoryPools.Factory<*>).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                created.javaClass.toString()
            }
            pooled = created
        }
        return pooled
    }

    /**
     * The when has only an else branch, so every role builds a new JobInfoScheduler on each call
     * from the three Providers in data1 to data3.
     */
    override fun get(): Any? {
        return when (data6) {
            else -> {
                val appContext = (data1 as javax.inject.Provider<*>).get() as Context?
                val eventStore = (data2 as javax.inject.Provider<*>).get() as com.google.android.datatransport.runtime.scheduling.persistence.EventStore?
                val config = (data3 as javax.inject.Provider<*>).get() as com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig?
                com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler(appContext, eventStore, config)
            }
        }
    }

    /**
     * Opens the database with the key in data2, writes one row with replace, then closes. replace
     * inserts, or first removes a row that clashes on a unique constraint.
     */
    fun saveCheckedOutBook(book: CheckedOutBook) {
        setKey(data2 as String?)
        // kk is the 1-to-24 hour field, so a time of 00:15 is written as 24:15. The pattern uses
        // the default locale.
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

    /**
     * Follows the same open, replace and close steps as saveCheckedOutBook, for the penalty table.
     */
    fun saveOutstandingPenalty(penalty: OutstandingPenalty) {
        setKey(data2 as String?)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
        val values = ContentValues()
        val dueDate = penalty.dueDate
        // A null date leaves the column out of the row, so that column takes the table's default.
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

    /**
     * Every branch first decrypts the response with the ApiClient in data1. Role 7 builds a
     * family-member list, role 8 hands off to a background task, and every other role selects a
     * recipient.
     */
    override fun onResponse(response: JSONObject?) {
        when (data6) {
            7 -> {
                val json = response as JSONObject?
                val manager = data3 as FamilyRequestManager
                val result = (data1 as ApiClient).decryptResponse(json)
                val list = ArrayList<FamilyMember>()
                try {
                    // Any "ReturnResult" other than "Y" produces no list and no callback.
                    if (result.getString("ReturnResult") == "Y") {
                        val members = result.getJSONObject("Result")
                        val keys = members.keys()
                        while (keys.hasNext()) {
                            // A member missing any of these fields throws JSONException, which
                            // drops the whole list, so no partial list reaches the fragment.
                            val memberJson = members.getJSONObject(keys.next())
                            val userId = memberJson.getInt("UserID")
                            val usernameEn = memberJson.getString("UsernameEn")
                            val usernameCh = memberJson.getString("UsernameCh")
                            val relationEn = memberJson.getString("RelationEn")
                            val relationCh = memberJson.getString("RelationCh")
                            val relationType = memberJson.getString("RelationType")
                            (data2 as UserInfo).intranetUserId
                            val member = FamilyMember()
                            member.userId = userId
                            member.usernameCh = usernameCh
                            member.usernameEn = usernameEn
                            member.relationCh = relationCh
                            member.relationEn = relationEn
                            member.relationType = relationType
                            list.add(member)
                        }
                        // The list is delivered only when the manager's fragment is set.
                        val listener = manager.fragment as app.groupmessage.RecipientListFragment?
                        if (listener != null) {
                            listener.groupRecipients(list)
                        }
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                    manager.listener
                }
            }
            8 -> {
                val json = response as JSONObject?
                ResponseTask(data3 as FamilyRequestManager, (data1 as ApiClient).decryptResponse(json), 2).execute()
            }
            else -> {
                val json = response as JSONObject?
                val manager = data3 as FamilyRequestManager
                val result = (data1 as ApiClient).decryptResponse(json)
                try {
                    // On "Y" the first element of data2 goes to onPositionSelected. A JSON error
                    // calls onRefresh, and any other result calls neither.
                    if (result.getString("ReturnResult") == "Y") {
                        result.getJSONObject("Result")
                        if (manager.recipientList != null) {
                            // data2 must be a list whose first element is an Int.
                            val id = (data2 as ArrayList<*>)[0] as Int
                            manager.recipientList.onPositionSelected(id)
                        }
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                    val fragment = manager.recipientList
                    if (fragment != null) {
                        fragment.onRefresh()
                    }
                }
            }
        }
    }

    /**
     * Follows the same open, replace and close steps as saveCheckedOutBook, for the reservation
     * table.
     */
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

    /**
     * Collects every missing required property before failing. With neither a name nor a priority
     * the message reads "Missing required properties: backendName priority". Extras in data2 may
     * be null.
     */
    fun build(): com.google.android.datatransport.runtime.TransportContext {
        var missing: String
        if (data1 as String? == null) {
            missing = " backendName"
        } else {
            missing = ""
        }
        if (data3 as com.google.android.datatransport.Priority? == null) {
            missing = missing + " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return com.google.android.datatransport.runtime.TransportContext.builder().setBackendName(data1 as String).setExtras(data2 as ByteArray?).setPriority(data3 as com.google.android.datatransport.Priority).build()
    }

    /**
     * Role 16 decodes from the rewound InputStream. Every other role decodes from the descriptor
     * after rewinding it, so a decode can follow getImageType.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (data6) {
            16 -> {
                val stream = (data1 as InputStreamRewinder).rewindAndGet()
                // The reset puts the stream back at its start, so decoding starts at the first
                // byte even after header parsing has read ahead.
                stream.reset()
                BitmapFactory.decodeStream(stream, null, options)
            }
            else -> BitmapFactory.decodeFileDescriptor(
                (data3 as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor,
                null, options
            )
        }
    }

    /**
     * Returns the model stored under key when it is already an instance of modelClass. Otherwise
     * it asks the factory in data2 for a new one and stores it under that key. A stored model of
     * another class is replaced.
     */
    fun getViewModel(key: String, modelClass: Class<*>): ViewModel {
        val store = data1 as ViewModelStore
        val viewModels = store
        val existing = viewModels.get(key)
        val isInstance = modelClass.isInstance(existing)
        val factory = data2 as ViewModelProvider.Factory?
        if (isInstance) {
            // A reused model has its saved state re-attached only when the factory is a SavedStateViewModelFactory whose
            // lifecycle is set.
            val savedStateFactory: SavedStateViewModelFactory? = if (factory is SavedStateViewModelFactory) {
                factory
            } else {
                null
            }
            if (savedStateFactory != null) {
                savedStateFactory.onRequery(existing!!)
            }
            return existing as ViewModel
        }
        // The default extras are copied and the key added, so the factory can see which key it is
        // creating for.
        val extras = androidx.lifecycle.viewmodel.MutableCreationExtras(data3 as CreationExtras)
        extras[ViewModelProvider.VIEW_MODEL_KEY] = key
        // Factories that do not implement the extras-taking create() throw AbstractMethodError.
        // They are created through create(modelClass) instead.
        val created: ViewModel = try {
            factory!!.create(modelClass as Class<ViewModel>, extras)
        } catch (e1: AbstractMethodError) {
            factory!!.create(modelClass as Class<ViewModel>)
        }
        // Putting under an existing key replaces the old model, and the store clears the one
        // replaced.
        viewModels.put(key, created)
        return created
    }

    fun getPosition(): Long {
        // Gives -1 until initExtractor has set an input in data3.
        val input = data3 as DefaultExtractorInput?
        return if (input != null) input.position else -1L
    }

    fun onFailure() {
        val d = MyApplication.logTag
    }

    override fun toString(): String {
        return when (data6) {
            21 -> String.format("<UrlConnectionConfigure url=%s headers=%s>", data1 as String?, data3 as Map<*, *>?)
            else -> super.toString()
        }
    }

    @Throws(IOException::class)
    fun getImageType(): ImageHeaderParser.ImageType {
        when (data6) {
            16 -> {
                // The stream is rewound before parsing, so the parsers always see the header bytes
                // from the start.
                val stream = (data1 as InputStreamRewinder).rewindAndGet()
                stream.reset()
                val parsers = data3 as ArrayList<*>?
                return com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers as List<ImageHeaderParser>, stream, data2 as ArrayPool)
            }
            else -> {
                // Slot order for role 17 is rewinder in data3, pool in data1 and parsers in data2.
                val rewinder = data3 as ParcelFileDescriptorRewinder
                val pool = data1 as ArrayPool
                val parsers = data2 as ArrayList<*>
                val size = parsers.size
                // Each parser gets a new stream over the same descriptor. rewindAndGet() runs after
                // every parser, even one that threw. The first result other than UNKNOWN wins, and
                // UNKNOWN is returned only when all parsers give it.
                for (index in 0 until size) {
                    val parser = parsers[index] as ImageHeaderParser
                    var stream: RecyclableBufferedInputStream? = null
                    val type = try {
                        stream = RecyclableBufferedInputStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), pool)
                        parser.getType(stream)
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close()
                            } catch (e1: IOException) {
                            }
                        }
                        rewinder.rewindAndGet()
                    }
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN
            }
        }
    }

    /**
     * System.mapLibraryName turns the base name into the platform file name, for example
     * libpl_droidsonroids_gif.so on Android. The file sits in the app's private "lib" directory,
     * which getDir creates when it is missing.
     */
    fun getLibraryFile(context: Context): File {
        val fileName = System.mapLibraryName("pl_droidsonroids_gif")
        return File(context.getDir("lib", 0), fileName)
    }

    /** Checks once per rasterizer whether the font can draw the emoji and caches the answer in its flags. */
    fun isEmojiSpanned(
        str: CharSequence,
        start: Int,
        end: Int,
        rasterizer: androidx.emoji2.text.TypefaceEmojiRasterizer
    ): Boolean {
        // The low two bits of the rasterizer's cache hold the result: 0 means not checked yet, 2 means the
        // paint has the glyph, 1 means it does not. Bit 4 is kept, and every other bit is cleared
        // on the first check.
        if (rasterizer.hasGlyph == 0) {
            val glyphChecker = data3 as androidx.emoji2.text.EmojiCompat.GlyphChecker
            // sdkAdded is passed as the version the emoji was added in, so the checker can test
            // the sequence against the font.
            val hasGlyph = glyphChecker.hasGlyph(str, start, end, rasterizer.sdkAdded.toInt())
            rasterizer.setHasGlyph(hasGlyph)
        }
        // True means the font can draw the sequence. The emoji processor uses that to leave such emoji
        // alone.
        return rasterizer.hasGlyph == 2
    }

    /**
     * The scheduled work in data3 is cancelled whether the task succeeded or failed. Passing false
     * lets the work finish if it has already started.
     */
    override fun onComplete(task: com.google.android.gms.tasks.Task<Any?>) {
        val future: Future<*> = data3 as ScheduledFuture<*>
        future.cancel(false)
    }

    fun initExtractor(
        reader: androidx.media3.common.DataReader,
        uri: Uri,
        responseHeaders: Map<*, *>,
        position: Long,
        length: Long,
        output: androidx.media3.extractor.ExtractorOutput
    ) {
        // Each call replaces the input in data3 so getPosition reports this read. An extractor
        // chosen earlier is kept and reused without sniffing or initializing again.
        val input = DefaultExtractorInput(reader, position, length)
        data3 = input
        if (data2 as Extractor? != null) {
            return
        }
        val extractors = (data1 as ExtractorsFactory).createExtractors(uri, responseHeaders as Map<String, List<String>>)
        val sniffFailures = ImmutableList.builderWithExpectedSize<androidx.media3.extractor.SniffFailure>(extractors.size)
        // A single candidate is used without sniffing. Otherwise the first whose sniff() accepts the
        // input wins, and an EOFException counts as a non-match.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        data2 = extractor
                        break
                    }
                    // Failure details come only from candidates whose sniff returned false; one
                    // that hit end of input adds none.
                    sniffFailures.addAll(extractor.sniffFailureDetails)
                } catch (e1: EOFException) {
                } finally {
                    // After every sniff, the input must either have a chosen extractor or still
                    // sit at the start position. The peek position is reset before the next
                    // candidate.
                    androidx.media3.common.util.Assertions.checkState(data2 as Extractor? != null || input.position == position)
                    input.resetPeekPosition()
                }
            }
            // With no match, the message lists each candidate's class name, for example "None of
            // the available extractors (Mp4Extractor, TsExtractor) could read the stream."
            if (data2 as Extractor? == null) {
                val joiner = com.google.common.base.Joiner.on(", ")
                val names = com.google.common.collect.Lists.transform(ImmutableList.copyOf(extractors)) { it!!.underlyingImplementation.javaClass.simpleName }.iterator()
                val builder = StringBuilder()
                joiner.appendTo(builder, names)
                val message = "None of the available extractors (" + builder.toString() + ") could read the stream."
                val failures = sniffFailures.build()
                val exception = UnrecognizedInputFormatException(message, uri, failures)
                throw exception
            }
        } else {
            // The single candidate is used even if the stream does not match it; errors show up
            // later when it reads.
            data2 = extractors[0]
        }
        (data2 as Extractor).init(output)
    }

    /**
     * Loads the photo into the ImageView in data1 and the cover into the one in data2, using the
     * context of the Fragment in data3. Disk caching is off, so each call fetches again. An empty
     * URL skips its load and leaves that view as it was. requireContext throws if the fragment is
     * no longer attached.
     */
    override fun onImageUrlsLoaded(photoUrl: String, coverUrl: String) {
        val empty = photoUrl.isEmpty()
        val strategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
        val fragment = data3 as Fragment
        if (!empty) {
            com.bumptech.glide.Glide.with(fragment.requireContext())
                .load(photoUrl).dontAnimate().diskCacheStrategy(strategy).centerCrop()
                .error(2131231851).into(data1 as ImageView)
        }
        if (!coverUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(fragment.requireContext())
                .load(coverUrl).placeholder(2131231523).diskCacheStrategy(strategy).centerCrop()
                .error(android.R.color.transparent).into(data2 as ImageView)
        }
    }
}
