/*
 * Keeps student and teacher records in an encrypted SQLCipher database: announcements, teacher
 * comments, lesson attendance, push messages and their categories, payments, transactions, and
 * albums, categories and photos. Instance methods open the connection through the DatabaseManager
 * singleton with the instance key, run SQL, copy cursor rows into model objects, and end with one
 * of four static release methods that all call closeDatabase. Some methods call other methods of
 * the class, which open and release again inside the outer open. Several batch writers wrap their
 * statements in a transaction. Dates travel as yyyy-MM-dd HH:mm:ss text, written by
 * SimpleDateFormat or Timestamp.toString and read back with SimpleDateFormat or Timestamp.valueOf.
 */
package app.database;

import app.student.Album;
import app.student.Category;
import app.student.DataHolder;
import app.student.Event;
import app.student.LessonAttendance;
import app.student.ListEntry;
import app.student.Photo;
import app.student.PushMessage;
import app.student.TeacherComment;
import app.student.TransactionRecord;

import app.init.AppInitializer;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sticker.StickerUtils;

/**
 * Holds no cached rows: each getter builds fresh model objects from the tables on every call, and
 * each writer changes the tables directly, so callers see the stored state at the moment of the
 * call.
 */
public final class SchoolDatabase {

	/**
	 * Connection the instance methods run against; openDatabase overwrites it on each call, so it
	 * holds the handle from the most recent open made through this instance, including opens made
	 * by nested calls to other methods of the class.
	 */
	public SQLiteDatabase database;
	/**
	 * Key handed to DatabaseManager on every open; the no-argument constructor leaves it null,
	 * while the other two constructors set it before any open can happen.
	 */
	public String encryptionKey;
	/**
	 * Records which constructor built the instance: 3 for the no-argument constructor, 1 for the
	 * ContextWrapper one, the caller's value otherwise. openDatabase switches on it, but every
	 * branch there opens the same way.
	 */
	public final int mode;
	
	
	
	/*************************************************************
	 *  Constructor
	 *************************************************************/
	public SchoolDatabase()
	{
		// Only fixes mode; no key is set and no library or manager setup runs here, so any later
		// open uses a null key and relies on whatever setup has already run.
		mode = 3;
	}

	/**
	 * Stores the caller's mode and then, for every mode value, sets the same key and runs
	 * AppInitializer.initialize with the given context as both arguments; the mode only changes
	 * what openDatabase later switches on.
	 */
	public SchoolDatabase(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                encryptionKey = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
            case 4:
                encryptionKey = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
            default:
                encryptionKey = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
        }
    }

    /**
     * SQLCipher's native libraries must be loaded with loadLibs before any encrypted database is
     * opened, so that call comes before DatabaseManager is handed its helper.
     */
    public SchoolDatabase(ContextWrapper wrapper) {
        mode = 1;
        encryptionKey = "AESKEY";
        SQLiteDatabase.loadLibs(wrapper);
        // Runs on every construction through this constructor, each time with a fresh
        // EclassDatabaseHelper built from the same wrapper.
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(wrapper));
    }

	
	/**
	 * Returns the student's stored transactions newest first. An empty table, or a student with no
	 * rows, yields an empty list rather than null.
	 */
	public ArrayList getTransactionRecords(int appStudentId)
    {
        openDatabase(encryptionKey);  
        
        ArrayList records = new ArrayList();

        // Two sort keys: when two rows share one Time, the one whose LogID sorts later comes
        // first, so the order of equal-time rows does not depend on storage order.
        String strQuery = "select * " + 
                          "from transaction_record " + 
                          "WHERE AppStudentID =" + appStudentId + " " +
                          "ORDER BY Time DESC, LogID DESC";
            
        Cursor cur = database.rawQuery(strQuery, null);
        
        // moveToFirst returns false for an empty result, which skips the do-while; without this
        // check the loop body would read from a cursor that has no current row.
        if (cur.moveToFirst()) 
        {
        	do 
        	{
        		int AppTransactionID = cur.getInt(cur.getColumnIndex("AppTransactionID"));
        		String LogID = cur.getString(cur.getColumnIndex("LogID"));
        		String Amount = cur.getString(cur.getColumnIndex("Amount"));
            
        		// Fee is the only money value read as a number; Amount and Balance stay as the
        		// stored text, so their formatting passes through unchanged.
        		float Fee = cur.getFloat(cur.getColumnIndex("Fee"));

                String strTime = cur.getString(cur.getColumnIndex("Time"));
                int Type = cur.getInt(cur.getColumnIndex("Type"));
                String Balance = cur.getString(cur.getColumnIndex("Balance"));
                
                // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] text and throws
                // IllegalArgumentException otherwise, which is not caught here and ends the whole
                // read. insertTransactionRecords stores String.valueOf(record.time), which for a
                // Timestamp is that same form.
                Timestamp Time = Timestamp.valueOf(strTime);                    
        	
                String ItemName = cur.getString(cur.getColumnIndex("ItemName"));
                String ServiceProvider = cur.getString(cur.getColumnIndex("ServiceProvider"));

                TransactionRecord oneTransactionRecord = new TransactionRecord();
                // Read from the row, which equals the parameter because of the WHERE clause.
                oneTransactionRecord.appStudentId = cur.getInt(cur.getColumnIndex("AppStudentID"));
                oneTransactionRecord.logId = LogID;
                oneTransactionRecord.amount = Amount;
                oneTransactionRecord.fee = Fee;
                oneTransactionRecord.time = Time;
                oneTransactionRecord.type = Type;
                oneTransactionRecord.balance = Balance;
                oneTransactionRecord.description = ItemName;
                oneTransactionRecord.serviceProvider = ServiceProvider;

                records.add( oneTransactionRecord );
        	} while (cur.moveToNext());

        } 
        
        cur.close();
        
        // Like the other three release methods, releaseDatabaseSilently only calls
        // DatabaseManager.closeDatabase, so which of the four names a method uses makes no
        // difference to its behavior.
        releaseDatabaseSilently();
      
        return records;
	}
	
	
    /**
     * Turns stored yyyy-MM-dd HH:mm:ss text back into a Date. It returns null for null, for the
     * empty string that formatDateTime writes for a null date, and for the literal text null,
     * which String.valueOf writes for a null object. Text the format cannot parse also gives null,
     * after the stack trace is printed.
     */
    public static Date parseDateTime(String dateTime) {
        Date parsedDate = null;
        if (dateTime != null && !dateTime.isEmpty()) {
            // A new formatter per call keeps each parse independent, since SimpleDateFormat keeps
            // mutable parse state inside the instance.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if (!dateTime.equals("null")) {
                    // DateFormat.parse reads from the start of the text and ignores anything after
                    // a full match, so a value with a trailing fraction such as .0 still parses,
                    // and the fraction is dropped.
                    parsedDate = dateFormat.parse(dateTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return parsedDate;
    }
	
	
	/** *********************************************************
    *  Release the shared database connection
    *************************************************************/
    public static void releaseDatabase()
    {
        // Static, so it acts on the DatabaseManager singleton and not on this instance's database
        // field. Each instance open in this class is matched by one call to one of these four
        // methods on the normal path.
        DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * Same body as releaseDatabase. The album, category and photo methods use this name; the push
     * message methods use releaseDatabaseNow; payments and transactions use
     * releaseDatabaseSilently; announcements and teacher comments use releaseDatabase. All four
     * end in the same closeDatabase call.
     */
    public static void releaseDatabaseQuietly()
    {
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseDatabaseSilently()
    {
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseDatabaseNow()
    {
        DatabaseManager.getInstance().closeDatabase();
    }
    
    /** *********************************************************
    *  Format a date as yyyy-MM-dd HH:mm:ss, empty when null
    *************************************************************/
   public static String formatDateTime(Date d) {
       // Returns an empty string for a null date, so callers can bind the result directly;
       // parseDateTime maps that empty string back to null.
       String ret = "";
       if (d != null) {
           // Seconds are the finest unit written, so a Timestamp with a fraction loses it here,
           // unlike the Timestamp.toString text that insertPushMessages stores.
           DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           ret = dateFormat.format(d);
       }
       return ret;
   }

    
	/**
	 * Tells whether the student has at least one pinned announcement for target group S. It builds
	 * an Event for every matching row and then tests the list size, so the result depends only on
	 * how many rows match.
	 */
	public boolean hasTopAnnouncement(int appStudentId)
	{
		openDatabase(encryptionKey);

        ArrayList events = new ArrayList();		

		// OnTop = 1 selects pinned rows, and the group is fixed to S; school_annoucement is the
		// table name exactly as every query in this class spells it.
		String strQuery = "SELECT * FROM school_annoucement " +
					  	  "WHERE AppStudentID = " 	+ appStudentId +
		  				  " AND TargetGroup='S' " +
		  				  "AND OnTop = 1";
		
		Cursor cur = database.rawQuery(strQuery, null);
	
		if (cur.moveToFirst()) 
		{
		   do 
		   {
	           int AppAnnouncementID = cur.getInt(cur.getColumnIndex("AppAnnouncementID"));
		       int IntranetAnnouncementID = cur.getInt(cur.getColumnIndex("IntranetAnnouncementID"));
		       String Title = cur.getString(cur.getColumnIndex("Title"));
	           String ContentURL = cur.getString(cur.getColumnIndex("ContentURL"));     
	           String PosterName = cur.getString(cur.getColumnIndex("PosterName"));
	           String strPostDate = cur.getString(cur.getColumnIndex("PostDate"));
	           
	           DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	      	   String TargetGroup = cur.getString(cur.getColumnIndex("TargetGroup"));
	           TargetGroup = StickerUtils.stripHtml(TargetGroup);
	           
	           int AppStudentID = cur.getInt(cur.getColumnIndex("AppStudentID"));
	           
	           Timestamp PostDate = null;
	           
	           // A PostDate that fails to parse leaves PostDate null and only prints the stack
	           // trace; the Event is still built and counted.
	           try {
				   PostDate = new Timestamp(dateFormat.parse(strPostDate).getTime());
			   } catch (ParseException e) {
			       e.printStackTrace();
			   }
	           
	           int isRead = cur.getInt(cur.getColumnIndex("isRead"));
	           int onTop = cur.getInt(cur.getColumnIndex("OnTop"));     
	           
	           // The Event gets the caller's appStudentId and the fixed group S rather than the
	           // values read from the row; both already match because of the WHERE clause.
	           Event oneEvent = new Event(IntranetAnnouncementID, 
                       appStudentId, 
                       Title, 
                       ContentURL, 
                       PosterName,
                       "S",
                       PostDate,
                       isRead,
                       onTop);
	           
	           events.add(oneEvent);
	
		   } while (cur.moveToNext());
		}
		cur.close();
		
		releaseDatabase();
		
		// True when one or more rows matched; zero rows gives false.
		return events.size() > 0;
	}
	
	
	/**
	 * Lists one student's announcements with the given isRead value, for example 0 for unread,
	 * pinned first when isTopFirst is true and newest PostDate first otherwise. isTopFirst is a
	 * Boolean, so a null value throws NullPointerException when it is unboxed for the comparison.
	 */
	public ArrayList getAnnouncementsByReadState(int studentId, int readState, Boolean isTopFirst) {
        openDatabase(encryptionKey);

        ArrayList events = new ArrayList();

        String strQuery;
        if (isTopFirst == true) {
            // ORDER BY OnTop DESC alone leaves the order among rows with equal OnTop to SQLite.
            strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND isRead = " + readState + " ORDER BY OnTop DESC";
        } else {
            // PostDate is compared as text; when it is stored in the fixed yyyy-MM-dd HH:mm:ss
            // layout, text order and time order agree.
            strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND isRead = " + readState + " ORDER BY PostDate DESC";
        }

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int appId = cur.getInt(cur.getColumnIndex("AppAnnouncementID"));
                int IntranetAnnouncementID = cur.getInt(cur.getColumnIndex("IntranetAnnouncementID"));
                String title = cur.getString(cur.getColumnIndex("Title"));
                String contentURL = cur.getString(cur.getColumnIndex("ContentURL"));
                String posterName = cur.getString(cur.getColumnIndex("PosterName"));
                String strPostDate = cur.getString(cur.getColumnIndex("PostDate"));

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Unlike hasTopAnnouncement and getAnnouncementsByGroup, the group read here goes
                // into the Event as stored, without stripHtml.
                String targetGroup = cur.getString(cur.getColumnIndex("TargetGroup"));

                int appStudentId = cur.getInt(cur.getColumnIndex("AppStudentID"));

                Timestamp postDate = null;

                try {
                    postDate = new Timestamp(dateFormat.parse(strPostDate).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int onTop = cur.getInt(cur.getColumnIndex("OnTop"));


                events.add(
                        new Event(
                                IntranetAnnouncementID,
                                studentId,
                                title,
                                contentURL,
                                posterName,
                                targetGroup,
                                postDate,
                                isRead,
                                onTop
                        )
                );
            } while (cur.moveToNext());
        }
        cur.close();
        releaseDatabase();
        return events;
    }

	/**
	 * Returns at most five of the student's announcements for one target group. The query has no
	 * ORDER BY, so the five are taken in SQLite's own scan order.
	 */
	public ArrayList getLatestAnnouncements(int appStudentId, String targetGroup) {
        openDatabase(encryptionKey);

        ArrayList events = new ArrayList();

        // LIMIT 5 caps the list; with fewer matches the list is shorter, and zero matches gives an
        // empty list.
        String strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup='" + targetGroup + "' LIMIT 5 ";

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int appId = cur.getInt(cur.getColumnIndex("AppAnnouncementID"));
                int IntranetAnnouncementID = cur.getInt(cur.getColumnIndex("IntranetAnnouncementID"));
                String title = cur.getString(cur.getColumnIndex("Title"));
                String contentURL = cur.getString(cur.getColumnIndex("ContentURL"));
                String posterName = cur.getString(cur.getColumnIndex("PosterName"));
                String strPostDate = cur.getString(cur.getColumnIndex("PostDate"));

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Timestamp postDate = null;

                try {
                    postDate = new Timestamp(dateFormat.parse(strPostDate).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int onTop = cur.getInt(cur.getColumnIndex("OnTop"));


                // Each Event is labeled with the caller's targetGroup; the row's TargetGroup
                // column is not read in this method.
                events.add(
                        new Event(
                                IntranetAnnouncementID,
                                appStudentId,
                                title,
                                contentURL,
                                posterName,
                                targetGroup,
                                postDate,
                                isRead,
                                onTop
                        )
                );
            } while (cur.moveToNext());
        }
        cur.close();
        releaseDatabase();
        return events;
    }
	
	/**
	 * Like getAnnouncementsByReadState but filtered by target group instead of read state, in
	 * pinned-first or newest-first order. isTopFirst is a primitive boolean here, so there is no
	 * null case.
	 */
	public ArrayList getAnnouncementsByGroup(int studentId, String targetGroup, boolean isTopFirst) {
        openDatabase(encryptionKey);

        ArrayList events = new ArrayList();

        String strQuery;
        if (isTopFirst == true) {
            strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND TargetGroup='" + targetGroup + "' ORDER BY OnTop DESC";
        } else {
            strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND TargetGroup='" + targetGroup + "' ORDER BY PostDate DESC";
        }

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int appId = cur.getInt(cur.getColumnIndex("AppAnnouncementID"));
                int IntranetAnnouncementID = cur.getInt(cur.getColumnIndex("IntranetAnnouncementID"));
                String title = cur.getString(cur.getColumnIndex("Title"));
                String contentURL = cur.getString(cur.getColumnIndex("ContentURL"));
                String posterName = cur.getString(cur.getColumnIndex("PosterName"));
                String strPostDate = cur.getString(cur.getColumnIndex("PostDate"));

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The row's group is read and passed through stripHtml into targetGroup2, while
                // the Event below is built with the caller's targetGroup.
                String targetGroup2 = cur.getString(cur.getColumnIndex("TargetGroup"));
                targetGroup2 = StickerUtils.stripHtml(targetGroup2);

                int appStudentId = cur.getInt(cur.getColumnIndex("AppStudentID"));

                Timestamp postDate = null;

                try {
                    postDate = new Timestamp(dateFormat.parse(strPostDate).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int onTop = cur.getInt(cur.getColumnIndex("OnTop"));


                events.add(
                        new Event(
                                IntranetAnnouncementID,
                                studentId,
                                title,
                                contentURL,
                                posterName,
                                targetGroup,
                                postDate,
                                isRead,
                                onTop
                        )
                );
            } while (cur.moveToNext());
        }
        cur.close();
        releaseDatabase();
        return events;
    }

    /**
     * Returns every isRead = 0 announcement of one student and target group, in SQLite's own row
     * order because the query has no ORDER BY.
     */
    public ArrayList getUnreadAnnouncements(int studentId, String targetGroup) {
        openDatabase(encryptionKey);

        ArrayList events = new ArrayList();

        String strQuery = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND isRead = 0 AND TargetGroup='" + targetGroup + "'";

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int appAnnouncementId = cur.getInt(cur.getColumnIndex("AppAnnouncementID"));
                int IntranetAnnouncementID = cur.getInt(cur.getColumnIndex("IntranetAnnouncementID"));
                String title = cur.getString(cur.getColumnIndex("Title"));
                String contentURL = cur.getString(cur.getColumnIndex("ContentURL"));
                String posterName = cur.getString(cur.getColumnIndex("PosterName"));
                String strPostDate = cur.getString(cur.getColumnIndex("PostDate"));

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Timestamp postDate = null;

                try {
                    postDate = new Timestamp(dateFormat.parse(strPostDate).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int onTop = cur.getInt(cur.getColumnIndex("OnTop"));


                events.add(
                        new Event(
                                IntranetAnnouncementID,
                                studentId,
                                title,
                                contentURL,
                                posterName,
                                targetGroup,
                                postDate,
                                isRead,
                                onTop
                        )
                );
            } while (cur.moveToNext());
        }
        cur.close();
        releaseDatabase();
        return events;
    }
	
	
	/**
	 * Looks up a category by its local AppCategoryID and returns null when no row matches. The
	 * loop overwrites category on each row, so if several rows matched, the last one read would be
	 * returned.
	 */
	public Category getCategory(int appCategoryId) 
	{
		  
	    openDatabase(encryptionKey);
	    
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	    Category category = null;
	    
	    // With only a selection string this is SELECT * FROM dc2_category WHERE AppCategoryID = n;
	    // the null arguments mean all columns, no bound values, no grouping and no ordering.
	    android.database.Cursor cur = database.query("dc2_category", 
	    						null, 
	    						"AppCategoryID = " + appCategoryId, 
	                                null, 
	                                null, 
	                                null, 
	                                null);
	    
	    
	    if (cur.moveToFirst()) {
	        
	    	String CategoryID = "";
	    	String DescriptionCh = "";
	    	String DescriptionEn = "";
	    	boolean IsGeneralCategory = false;
	    	int OrderIndex = 0;
	     	int AppTeacherID = 0;
	    	
	    	do {
	    		
	    		// The parameter is reused to hold the row's id; it already equals the row value
	    		// because of the WHERE clause.
	    		appCategoryId = cur.getInt(cur.getColumnIndex("AppCategoryID"));
	    		CategoryID = (cur.getString(cur.getColumnIndex("CategoryID")));
	    		DescriptionCh= (cur.getString(cur.getColumnIndex("DescriptionCh")));
		    	DescriptionEn= (cur.getString(cur.getColumnIndex("DescriptionEn")));
		    	// Booleans are stored as integers, and only 1 maps to true, so 0, 2 or any other
		    	// stored value maps to false.
		    	IsGeneralCategory= (cur.getInt(cur.getColumnIndex("IsGeneralCategory")) == 1 ? true : false);
		    	OrderIndex = cur.getInt(cur.getColumnIndex("OrderIndex"));
		    	AppTeacherID = cur.getInt(cur.getColumnIndex("AppTeacherID"));
		    	
		    	category = new Category(appCategoryId, 
		    			CategoryID, 
		    			DescriptionCh, 
		    			DescriptionEn, 
		    			IsGeneralCategory, 
		    			OrderIndex, 
		    			AppTeacherID);

	        } while (cur.moveToNext());
	    
	    }
	    
	    cur.close();
	    
	    releaseDatabaseQuietly();
	    
	    return category;

	}
	
	

    /** *********************************************************
    *  Teacher Comment - Get Teacher Comment Message
    *************************************************************/
	public ArrayList getTeacherComments(
	        int studentId, 
	        int limit
	)
	{
	    openDatabase(encryptionKey);

	    ArrayList teacherCommendList = new ArrayList();
	    
	    // A limit of -1 drops the LIMIT clause and returns every comment; any other value is
	    // appended as is, so limit 3 ends the query with LIMIT 3. SQLite also treats other
	    // negative limits as no limit. Comments with the same DateModified are ordered by Content
	    // text.
	    String strQuery = "SELECT * FROM teacher_comment_messages WHERE AppStudentID=" 
                        + studentId 
                        + " ORDER BY DateModified DESC,Content ASC"
                        + ((limit == -1) ? "" : " LIMIT " + limit + " ");
      
	    Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                String dbContent = cur.getString(cur.getColumnIndex("Content"));
                // Stored content passes through StickerUtils.stripHtml and then
                // StickerUtils.escapeNewlines; replaceTeacherComments stored newlines as the two
                // characters backslash and n.
                dbContent = StickerUtils.escapeNewlines(StickerUtils.stripHtml(dbContent));

                String dbDateModified = cur.getString(cur.getColumnIndex("DateModified"));

                String dbPostUserDisplayName = cur.getString(cur.getColumnIndex("PostUserDisplayName"));

                // Timestamp.valueOf throws IllegalArgumentException on text outside the JDBC
                // timestamp form, which ends the read. The raw text is also handed to
                // TeacherComment alongside the parsed value.
                Timestamp DateModified = Timestamp.valueOf(dbDateModified);

                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                // OnTop is read from the row, though replaceTeacherComments does not write that
                // column, so the rows it inserts carry the table's default there.
                int onTop = cur.getInt(cur.getColumnIndex("OnTop"));

                TeacherComment teacherComment = new TeacherComment(dbContent,
                        dbDateModified,
                        dbPostUserDisplayName,
                        studentId,
                        isRead,
                        onTop,
                        DateModified
                );

                teacherCommendList.add(teacherComment);
            } while (cur.moveToNext());
        }


		cur.close();
		
		releaseDatabase();
	
		return teacherCommendList;
    }
	
	
	/**
	 * Returns the teacher's album flagged IsFavoriteAlbum = 1, or null when there is none.
	 * ensureFavoriteAlbum uses that null to decide whether to create one, and getTeacherPhotos and
	 * getPhotoInAlbum read appAlbumId from the result.
	 */
	public Album getFavoriteAlbum(int appTeacherID)
	{
	    openDatabase(encryptionKey);
	    
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	    Album album = null;
	    
	    android.database.Cursor cur = database.query("dc2_album", 
	    						null, 
	    						"AppTeacherID = " + appTeacherID + " AND IsFavoriteAlbum = 1" , 
	                                null, 
	                                null, 
	                                null, 
	                                null);
	    
	    
	    if ( cur.moveToFirst() ) {
	        
	        
		    int AppAlbumID = 0;
		    int AlbumID = 0;
		    String CoverPhotoPath = "";
		    String DateInput = "";
		    Date DateInput_obj;
		    boolean IsFavoriteAlbum = false;
		    boolean IsRecommendedAlbum = false;
		    boolean IsUserReadable = false;
		    int OrderIndex = 0;
		    String Title = "";
		    int AppCategoryID = 0;
		    int AppTeacherID = 0;
		    
	    	do {
	    		
	    		
		    	AppAlbumID = cur.getInt(cur.getColumnIndex("AppAlbumID"));
		    	AlbumID = cur.getInt(cur.getColumnIndex("AlbumID"));
		    	CoverPhotoPath = cur.getString(cur.getColumnIndex("CoverPhotoPath"));
		    	DateInput= (cur.getString(cur.getColumnIndex("DateInput")));
		    	
		    	// An unparsable DateInput gives the Album a null date and only prints the stack
		    	// trace, so one bad row does not end the lookup.
		    	try {
		    	DateInput_obj = dateFormat.parse(DateInput);
		    	} catch (ParseException e) {
		    		DateInput_obj = null;
			        e.printStackTrace();
		    	} 
		    	
		    	IsFavoriteAlbum= (cur.getInt(cur.getColumnIndex("IsFavoriteAlbum")) == 1 ? true : false);
		    	IsRecommendedAlbum= (cur.getInt(cur.getColumnIndex("IsRecommendedAlbum")) == 1 ? true : false);
		    	IsUserReadable= (cur.getInt(cur.getColumnIndex("IsUserReadable")) == 1 ? true : false);
		    	OrderIndex = cur.getInt(cur.getColumnIndex("OrderIndex"));
		    	Title = (cur.getString(cur.getColumnIndex("Title")));
		    	AppCategoryID = cur.getInt(cur.getColumnIndex("AppCategoryID"));
		    	AppTeacherID = cur.getInt(cur.getColumnIndex("AppTeacherID"));
		    	
		    	// If more than one favorite row existed for the teacher, each iteration replaces
		    	// album, so the last row read is returned.
		    	album = new Album(AppAlbumID, 
		    			AlbumID, 
		    			CoverPhotoPath, 
		    			DateInput_obj, 
		    			IsFavoriteAlbum, 
		    			IsRecommendedAlbum, 
		    			IsUserReadable, 
		    			OrderIndex, 
		    			Title, 
		    			AppCategoryID, 
		    			AppTeacherID);

	        } while (cur.moveToNext());
	    
	    }
	    
	    cur.close();
	    
	    releaseDatabaseQuietly();
	    
	    return album;

	}
	
	
	
	
	/**
	 * Returns one student's lessons for one date in LessonNum order. lessonDate must match the
	 * stored LessonDate text exactly, since it is compared as a quoted string. Unlike most methods
	 * here it opens through DatabaseManager directly, which has the same effect as openDatabase.
	 */
	public ArrayList getLessonAttendance(int appStudentId, String lessonDate) {
        this.database = DatabaseManager.getInstance().openDatabase(this.encryptionKey);

        ArrayList attendance = new ArrayList();

        String strQuery = "SELECT * FROM lesson_attendance WHERE AppStudentID = " + appStudentId + " AND LessonDate = '" + lessonDate + "' ORDER BY LessonNum ASC";
        Cursor cur = this.database.rawQuery(strQuery, null);
        if (cur.moveToFirst()) {
            do {

                int lessonNum = cur.getInt(cur.getColumnIndex("LessonNum"));
                String SubjectNameEng = cur.getString(cur.getColumnIndex("SubjectNameEng"));
                String SubjectNameCh = cur.getString(cur.getColumnIndex("SubjectNameCh"));
                String dateOfLesson = cur.getString(cur.getColumnIndex("LessonDate"));
                String lessonTime = cur.getString(cur.getColumnIndex("LessonTime"));
                String locationCh = cur.getString(cur.getColumnIndex("LocationCh"));
                String locationEng = cur.getString(cur.getColumnIndex("LocationEng"));
                int dutyStatus = cur.getInt(cur.getColumnIndex("DutyStatus"));
                String statusName = cur.getString(cur.getColumnIndex("StatusName"));
                String reason = cur.getString(cur.getColumnIndex("Reason"));

                // The LessonAttendance constructor takes the lesson number and duty status first,
                // not the column order of the query; replaceLessonAttendance writes the same
                // values back through fields such as lesson.subjectEn and lesson.status.
                attendance.add(
                        new LessonAttendance(lessonNum, dutyStatus, statusName, SubjectNameEng, SubjectNameCh, dateOfLesson, lessonTime, locationCh, locationEng, reason)
                );
            } while (cur.moveToNext());
        }
        cur.close();
        DatabaseManager.getInstance().closeDatabase();
        return attendance;
    }

    /**
     * Replaces the stored lessons of one student with the server's list.
     */
    public void replaceLessonAttendance(ArrayList lessons, int appStudentId) {
        this.database = DatabaseManager.getInstance().openDatabase(this.encryptionKey);
        // The delete and all inserts run in one transaction: if any insert throws,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and the student's old
        // lessons remain as they were.
        this.database.beginTransaction();
        try {
            // Every existing lesson of the student is removed across all dates, not only the dates
            // found in the new list. Values are bound through ? placeholders, so names and reasons
            // are stored as given, quotes included.
            this.database.execSQL("DELETE FROM lesson_attendance WHERE AppStudentID = ?", new Object[]{appStudentId});
            for (Object item : lessons) {
                LessonAttendance lesson = (LessonAttendance) item;
                // appStudentId comes from the parameter rather than from each lesson, so every
                // inserted row belongs to the student whose rows were just deleted.
                this.database.execSQL("INSERT INTO lesson_attendance (AppStudentID, LessonNum, SubjectNameEng, SubjectNameCh, LessonDate, LessonTime, LocationCh, LocationEng, DutyStatus, StatusName, Reason) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{appStudentId, lesson.lessonNum, lesson.subjectEn, lesson.subjectZh, lesson.date, lesson.time, lesson.locationZh,
                                lesson.locationEn, lesson.status, lesson.statusName, lesson.reason});
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Counts the student's push_message rows carrying one IntranetReferenceID; 0 means none is
     * stored, and two stored copies of one message give 2.
     */
    public long countPushMessages(int intranetReferenceId, int appStudentId) {
        openDatabase(encryptionKey);

        String countQuery = "SELECT COUNT(IntranetReferenceID) FROM push_message WHERE IntranetReferenceID = " + intranetReferenceId + " AND AppStudentID = " + appStudentId;
        SQLiteStatement statement = database.compileStatement(countQuery);
        long count;
        try {
            // simpleQueryForLong returns the first column of the single COUNT row; the finally
            // block closes the statement even when the query throws.
            count = statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
        releaseDatabaseNow();
        return count;
    }


    /** *********************************************************
     *  Return the photo with the given AppPhotoID
    *************************************************************/
	public Photo getPhotoById(int appPhotoId)
    {
        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Photo photo = null;

        // Looks up by the local AppPhotoID; the result is null when no row matches and otherwise
        // the last matching row read.
        android.database.Cursor cursor = database.query(
                "dc2_photo",
                null,
                "AppPhotoID = " + appPhotoId,
                null,
                null,
                null,
                null
        );


        if (cursor.moveToFirst()) {
            do {

                int appPhotoIdCursor= cursor.getInt(cursor.getColumnIndex("AppPhotoID"));

                int photoId = cursor.getInt(cursor.getColumnIndex("PhotoID"));

                boolean canComment= (cursor.getInt(cursor.getColumnIndex("CanComment")) == 1 ? true : false);

                boolean canFavorite= (cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1 ? true : false);

                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));

                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date DateInput = null;

                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));

                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));

                boolean hideInAlbum = (cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1 ? true : false);

                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));

                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));

                String downloadLink = (cursor.getString(cursor.getColumnIndex("DownloadLink")));

                String photoDescription = (cursor.getString(cursor.getColumnIndex("PhotoDescription")));

                String title = (cursor.getString(cursor.getColumnIndex("Title")));

                String type = (cursor.getString(cursor.getColumnIndex("Type")));

                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));

                int AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));

                int AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                String EventDateString = cursor.getString(cursor.getColumnIndex("EventDate"));
                Date EventDate = null;

                String EventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

                

                // DateInput and EventDate share one try block, so when DateInput fails to parse,
                // EventDate stays null even if its own text is valid. An empty EventDate means no
                // event date, which is what insertPhoto and updatePhoto store when photo.eventDate
                // is null.
                try {
                    DateInput = dateFormat.parse(dateInputString);
                    // EventDate text must not be null here, since equals is called on it;
                    // insertPhoto and updatePhoto bind a string for it in every case, empty when
                    // there is no date.
                    if (!EventDateString.equals("")) {
                        EventDate = dateFormat.parse(EventDateString);
                    } else {
                        EventDate = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photo = new Photo(appPhotoIdCursor,
                        photoId,
                        canComment,
                        canFavorite,
                        commentTotal,
                        DateInput,
                        favoriteTotal,
                        filePath,
                        hideInAlbum,
                        orderIndex,
                        originalFilePath,
                        downloadLink,
                        photoDescription,
                        title,
                        type,
                        viewTotal,
                        AppAlbumID,
                        AppTeacherID,
                        EventDate,
                        EventTitle
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return photo;
    }



    /** *********************************************************
     *  Return the photo with the given PhotoID
     *************************************************************/
    public Photo getPhotoByPhotoId(int photoId) {

        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Photo photo = null;

        // Matches the PhotoID column rather than the local key, so when several rows share the
        // PhotoID only the last one read is returned; getPhotosByPhotoId narrows by teacher and
        // returns every match.
        android.database.Cursor cursor = database.query(
                "dc2_photo",
                null,
                "PhotoID = " + photoId,
                null,
                null,
                null,
                null
        );


        if (cursor.moveToFirst()) {
            do {

                boolean canComment = (cursor.getInt(cursor.getColumnIndex("CanComment")) == 1 ? true : false);

                boolean canFavorite = (cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1 ? true : false);

                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));

                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date DateInput = null;

                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));

                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));

                boolean hideInAlbum = (cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1 ? true : false);

                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));

                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));

                String downloadLink = (cursor.getString(cursor.getColumnIndex("DownloadLink")));

                String photoDescription = (cursor.getString(cursor.getColumnIndex("PhotoDescription")));

                String title = (cursor.getString(cursor.getColumnIndex("Title")));

                String type = (cursor.getString(cursor.getColumnIndex("Type")));

                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));

                int AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));

                int AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                String EventDateString = cursor.getString(cursor.getColumnIndex("EventDate"));
                Date EventDate = null;

                String EventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));



                try {
                    DateInput = dateFormat.parse(dateInputString);
                    if (!EventDateString.equals("")) {
                        EventDate = dateFormat.parse(EventDateString);
                    } else {
                        EventDate = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // photoId comes from the parameter, which equals the row value because of the
                // WHERE clause, while AppPhotoID is read from the row.
                photo = new Photo(cursor.getInt(cursor.getColumnIndex("AppPhotoID")),
                        photoId,
                        canComment,
                        canFavorite,
                        commentTotal,
                        DateInput,
                        favoriteTotal,
                        filePath,
                        hideInAlbum,
                        orderIndex,
                        originalFilePath,
                        downloadLink,
                        photoDescription,
                        title,
                        type,
                        viewTotal,
                        AppAlbumID,
                        AppTeacherID,
                        EventDate,
                        EventTitle
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return photo;
    }



    /** *********************************************************
     *  Return a visible photo by Photo ID & Teacher ID within
     *  the teacher's favorite album
     *************************************************************/
    public Photo getPhotoInAlbum(int photoId, int teacherId) {
        openDatabase(encryptionKey);

        Photo photo = null;

        // getFavoriteAlbum opens and releases the connection on its own before this method's query
        // runs. Its result must not be null, since album.appAlbumId is read below;
        // ensureFavoriteAlbum creates the album when it is missing.
        Album album = getFavoriteAlbum(teacherId);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only photos of that teacher in the favorite album with HideInAlbum = 0 qualify; with
        // several matches the last row read is returned, and with none the result is null.
        android.database.Cursor cursor = database.query(
                "dc2_photo",
                null,
                "PhotoID = " + photoId + " AND AppTeacherID = " + teacherId + " AND AppAlbumID = " + album.appAlbumId + " AND HideInAlbum = 0",
                null,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {

                int AppPhotoID = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));

                int PhotoID= cursor.getInt(cursor.getColumnIndex("PhotoID"));

                boolean CanComment= (cursor.getInt(cursor.getColumnIndex("CanComment")) == 1 ? true : false);

                boolean CanFavorite= (cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1 ? true : false);

                int CommentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));

                String DateInput_str = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date DateInput = null;



                int FavoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));

                String FilePath = cursor.getString(cursor.getColumnIndex("FilePath"));

                boolean HideInAlbum = (cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1 ? true : false);

                int OrderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));

                String OriginalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));

                String DownloadLink = (cursor.getString(cursor.getColumnIndex("DownloadLink")));

                String PhotoDescription = (cursor.getString(cursor.getColumnIndex("PhotoDescription")));

                String Title = (cursor.getString(cursor.getColumnIndex("Title")));

                String Type = (cursor.getString(cursor.getColumnIndex("Type")));

                int ViewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));

                int AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));

                int AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                String EventDate_str = cursor.getString(cursor.getColumnIndex("EventDate"));
                Date EventDate = null;

                String EventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

               

                try {
                    DateInput = dateFormat.parse(DateInput_str);
                    if (!EventDate_str.equals("")) {
                        EventDate = dateFormat.parse(EventDate_str);
                    } else {
                        EventDate = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photo = new Photo(AppPhotoID,
                			PhotoID,
                			CanComment,
                			CanFavorite,
                			CommentTotal,
                			  DateInput,
                			  FavoriteTotal,
                			  FilePath,
                			  HideInAlbum,
                			  OrderIndex,
                			  OriginalFilePath,
                			  DownloadLink,
                			  PhotoDescription,
                			  Title,
                			  Type,
                			  ViewTotal,
                			  AppAlbumID,
                			  AppTeacherID,
                			  EventDate,
                			  EventTitle
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return photo;
    }


    /** *********************************************************
     *  Return the visible photos of an album, optionally filtered
     *  by event date range and event title
     *************************************************************/
    public ArrayList getAlbumPhotos(String startDate, int appAlbumID, String endDate, String searchEventText) {

        openDatabase(encryptionKey);

        ArrayList photos = new ArrayList();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String sql = "";

        // An empty startDate skips the date filter entirely, and endDate is then ignored. With a
        // range, EventDate is compared as text with both bounds inclusive; the fixed yyyy-MM-dd
        // HH:mm:ss layout makes text order equal time order. An empty EventDate sorts before any
        // date, so photos without an event date drop out whenever the range is used.
        if (!startDate.equals("")) {
            sql += " AND EventDate >= '" + startDate + "' AND EventDate <= '" + endDate + "'";
        }

        String[] selectionArgs = null;

        // The search text is bound through ?, and the % wildcards make it a substring match:
        // searching sport matches an EventTitle of School sports day. SQLite's LIKE ignores case
        // for ASCII letters by default. It is the only placeholder, so selectionArgs holds one
        // value or is null.
        if (!searchEventText.equals("")) {
            sql += " AND EventTitle like ?";
            selectionArgs = new String[]{"%" + searchEventText + "%"};
        }

        // HideInAlbum = 0 leaves out hidden photos, and OrderIndex ASC gives the album's display
        // order.
        android.database.Cursor cursor = database.query(
                "dc2_photo",
                null,
                "AppAlbumID = " + appAlbumID + " AND HideInAlbum = 0" + sql,
                selectionArgs,
                null,
                null,
                "OrderIndex ASC"
        );

        if (cursor.moveToFirst()) {

            do {

                int AppPhotoID = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));

                int PhotoID= cursor.getInt(cursor.getColumnIndex("PhotoID"));

                boolean CanComment= (cursor.getInt(cursor.getColumnIndex("CanComment")) == 1 ? true : false);

                boolean CanFavorite= (cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1 ? true : false);

                int CommentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));

                String DateInput_str = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date DateInput = null;


                int FavoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));

                String FilePath = cursor.getString(cursor.getColumnIndex("FilePath"));

                boolean HideInAlbum = (cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1 ? true : false);

                int OrderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));

                String OriginalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));

                String DownloadLink = (cursor.getString(cursor.getColumnIndex("DownloadLink")));

                String PhotoDescription = (cursor.getString(cursor.getColumnIndex("PhotoDescription")));

                String Title = (cursor.getString(cursor.getColumnIndex("Title")));

                String Type = (cursor.getString(cursor.getColumnIndex("Type")));

                int ViewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));

                int AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));

                int AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                String EventDate_str = cursor.getString(cursor.getColumnIndex("EventDate"));

                String EventTitle = (cursor.getString(cursor.getColumnIndex("EventTitle")));

                Date EventDate = null;

                try {
                    DateInput = dateFormat.parse(DateInput_str);
                    if (!EventDate_str.equals("")) {
                        EventDate = dateFormat.parse(EventDate_str);
                    } else {
                        EventDate = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photos.add(
                        new Photo(AppPhotoID,
                                PhotoID,
                                CanComment,
                                CanFavorite,
                                CommentTotal,
                                  DateInput,
                                  FavoriteTotal,
                                  FilePath,
                                  HideInAlbum,
                                  OrderIndex,
                                  OriginalFilePath,
                                  DownloadLink,
                                  PhotoDescription,
                                  Title,
                                  Type,
                                  ViewTotal,
                                  AppAlbumID,
                                  AppTeacherID,
                                  EventDate,
                                  EventTitle)
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return photos;
    }



    /** *********************************************************
     *  Return all photos with the given Photo ID & Teacher ID
     *************************************************************/
    public ArrayList getPhotosByPhotoId(int photoId, int teacherId) {

        openDatabase(encryptionKey);

        ArrayList photos = new ArrayList();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Unlike getAlbumPhotos, hidden photos and every album are included; the only filters are
        // PhotoID and the teacher, and rows come back in SQLite's own order.
        android.database.Cursor cursor = database.query(
                "dc2_photo",
                null,
                "PhotoID = " + photoId + " AND AppTeacherID = " + teacherId,
                null,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {

            do {

                int AppPhotoID = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));

                int PhotoID= cursor.getInt(cursor.getColumnIndex("PhotoID"));

                boolean CanComment= (cursor.getInt(cursor.getColumnIndex("CanComment")) == 1 ? true : false);

                boolean CanFavorite= (cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1 ? true : false);

                int CommentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));

                String DateInput_str = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date DateInput = null;


                int FavoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));

                String FilePath = cursor.getString(cursor.getColumnIndex("FilePath"));

                boolean HideInAlbum = (cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1 ? true : false);

                int OrderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));

                String OriginalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));

                String DownloadLink = (cursor.getString(cursor.getColumnIndex("DownloadLink")));

                String PhotoDescription = (cursor.getString(cursor.getColumnIndex("PhotoDescription")));

                String Title = (cursor.getString(cursor.getColumnIndex("Title")));

                String Type = (cursor.getString(cursor.getColumnIndex("Type")));

                int ViewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));

                int AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));

                int AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                String EventDate_str = cursor.getString(cursor.getColumnIndex("EventDate"));

                String EventTitle = (cursor.getString(cursor.getColumnIndex("EventTitle")));

                Date EventDate = null;

                try {
                    DateInput = dateFormat.parse(DateInput_str);
                    if (!EventDate_str.equals("")) {
                        EventDate = dateFormat.parse(EventDate_str);
                    } else {
                        EventDate = null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photos.add(
                        new Photo(AppPhotoID,
                                PhotoID,
                                CanComment,
                                CanFavorite,
                                CommentTotal,
                                  DateInput,
                                  FavoriteTotal,
                                  FilePath,
                                  HideInAlbum,
                                  OrderIndex,
                                  OriginalFilePath,
                                  DownloadLink,
                                  PhotoDescription,
                                  Title,
                                  Type,
                                  ViewTotal,
                                  AppAlbumID,
                                  AppTeacherID,
                                  EventDate,
                                  EventTitle)
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return photos;
    }



    /** *********************************************************
     *  Return Recommended Album
     *************************************************************/
    public Album getRecommendedAlbum(int appTeacherId)
    {
        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Album album = null;

        // Mirrors getFavoriteAlbum with IsRecommendedAlbum = 1; null means the teacher has no such
        // album yet, which ensureRecommendedAlbum checks before inserting one.
        android.database.Cursor cursor = database.query(
                "dc2_album",
                null,
                "AppTeacherID = " + appTeacherId + " AND IsRecommendedAlbum = 1" ,
                null,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {

            int AppAlbumID = 0;
            int AlbumID = 0;
            String CoverPhotoPath = "";
            String DateInput = "";
            Date DateInput_obj;
            boolean isFavoriteAlbum = false;
            boolean isRecommendedAlbum = false;
            boolean isUserReadable = false;
            int OrderIndex = 0;
            String Title = "";
            int AppCategoryID = 0;
            int AppTeacherID = 0;

            do {

                AppAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                AlbumID = cursor.getInt(cursor.getColumnIndex("AlbumID"));
                CoverPhotoPath = cursor.getString(cursor.getColumnIndex("CoverPhotoPath"));
                DateInput = (cursor.getString(cursor.getColumnIndex("DateInput")));

                try {
                    DateInput_obj = dateFormat.parse(DateInput);
                } catch (ParseException e) {
                    DateInput_obj = null;
                    e.printStackTrace();
                }

                isFavoriteAlbum = (cursor.getInt(cursor.getColumnIndex("IsFavoriteAlbum")) == 1 ? true : false);
                isRecommendedAlbum = (cursor.getInt(cursor.getColumnIndex("IsRecommendedAlbum")) == 1 ? true : false);
                isUserReadable = (cursor.getInt(cursor.getColumnIndex("IsUserReadable")) == 1 ? true : false);
                OrderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                Title = (cursor.getString(cursor.getColumnIndex("Title")));
                AppCategoryID = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                AppTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                album = new Album(AppAlbumID,
                        AlbumID,
                        CoverPhotoPath,
                        DateInput_obj,
                        isFavoriteAlbum,
                        isRecommendedAlbum,
                        isUserReadable,
                        OrderIndex,
                        Title,
                        AppCategoryID,
                        AppTeacherID
                );

            } while (cursor.moveToNext());

        }

        cursor.close();

        releaseDatabaseQuietly();

        return album;

    }


    /**
     * Returns the student's isRead = 0 messages, newest TimeStamp text first. The query does not
     * filter on isDeleted, so rows flagged by markPushMessagesDeleted are included.
     */
    public ArrayList getUnreadPushMessages(int appStudentId) {
        openDatabase(encryptionKey);

        ArrayList messages = new ArrayList();

        String strQuery = "SELECT * FROM push_message WHERE isRead = 0 AND AppStudentID = " + appStudentId + " ORDER BY TimeStamp DESC";

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int messageId = cur.getInt(cur.getColumnIndex("MessageID"));
                String schoolCode = cur.getString(cur.getColumnIndex("SchoolCode"));
                int appAccountId = cur.getInt(cur.getColumnIndex("AppAccountID"));
                int intranetReferenceId = cur.getInt(cur.getColumnIndex("IntranetReferenceID"));
                // Title and Content are passed through StickerUtils.unescapeSql;
                // updatePushMessages passes the same two fields through StickerUtils.escapeSql
                // when writing them.
                String title = StickerUtils.unescapeSql(cur.getString(cur.getColumnIndex("Title")));
                String content = StickerUtils.unescapeSql(cur.getString(cur.getColumnIndex("Content")));
                // TimeStamp must be JDBC timestamp text. Both the Timestamp.toString text stored
                // by insertPushMessages and the seconds-only text written by formatDateTime in
                // updatePushMessages are accepted by Timestamp.valueOf.
                Timestamp timeStamp = Timestamp.valueOf(cur.getString(cur.getColumnIndex("TimeStamp")));
                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int isReadStatusSent = cur.getInt(cur.getColumnIndex("isReadStatusSent"));
                String fromModule = cur.getString(cur.getColumnIndex("FromModule"));
                int categoryId = cur.getInt(cur.getColumnIndex("CategoryID"));
                String moduleRecordId = cur.getString(cur.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = cur.getString(cur.getColumnIndex("AttachmentUrl"));
                int responseNoted = cur.getInt(cur.getColumnIndex("ResponseNoted"));
                // parseDateTime turns an empty string, the text null, or unparsable text into
                // null, so a message that was never noted carries a null time.
                Date responseNotedTime = parseDateTime(cur.getString(cur.getColumnIndex("ResponseNotedTime")));
                int isImportant = cur.getInt(cur.getColumnIndex("IsImportant"));
                int isStarred = cur.getInt(cur.getColumnIndex("IsStarred"));
                int isPinned = cur.getInt(cur.getColumnIndex("IsPinned"));
                String meetingUrl = cur.getString(cur.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = cur.getString(cur.getColumnIndex("FileAttachmentUrl"));
                String fileName = cur.getString(cur.getColumnIndex("FileName"));

                // This PushMessage constructor takes no isDeleted argument, unlike the one used in
                // getPushMessages.
                messages.add(new PushMessage(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId,
                        title, content, timeStamp, isRead, isReadStatusSent, fromModule, moduleRecordId,
                        attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned,
                        meetingUrl, fileAttachmentUrl, fileName, categoryId));
            } while (cur.moveToNext());
        }
        cur.close();
        releaseDatabaseNow();
        if (messages.equals(null)) {
            messages.add(new PushMessage(0, 0, 0, null, 0, null, null, null, 0, 0, "", "", "", 0, null, 0, 0, 0, "", "", "", -1));
        }
        return messages;
    }


    /**
     * Adds one album row built from the model. AppAlbumID is not written, and album.dateInput must
     * not be null, since SimpleDateFormat.format throws NullPointerException for a null date.
     */
    public void insertAlbum(Album album) {
        openDatabase(encryptionKey);

        String dateInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(album.dateInput);

        ContentValues values = new ContentValues();
        values.put("AlbumID", Integer.valueOf(album.albumId));
        values.put("CoverPhotoPath", album.coverPhotoPath);
        values.put("DateInput", dateInput);
        values.put("IsFavoriteAlbum", Integer.valueOf(album.isFavoriteAlbum ? 1 : 0));
        values.put("IsRecommendedAlbum", Integer.valueOf(album.isRecommendedAlbum ? 1 : 0));
        values.put("IsUserReadable", Integer.valueOf(album.isUserReadable ? 1 : 0));
        values.put("OrderIndex", Integer.valueOf(album.orderIndex));
        values.put("Title", album.title);
        values.put("AppCategoryID", Integer.valueOf(album.appCategoryId));
        values.put("AppTeacherID", Integer.valueOf(album.appTeacherId));

        // insertOrThrow raises SQLException when the insert fails, for example on a constraint
        // violation, instead of returning -1 as insert does.
        database.insertOrThrow("dc2_album", null, values);

        releaseDatabaseQuietly();
    }


    /**
     * Inserts all albums inside one transaction. Each insertAlbum call performs its own open and
     * release, so opens and releases stay paired one to one. An exception from any insert skips
     * setTransactionSuccessful, and endTransaction then ends the transaction without committing.
     */
    public void insertAlbums(ArrayList albums) {
        openDatabase(encryptionKey);

        database.beginTransaction();
        try {
            // Each element is cast to Album, so an element of another type throws
            // ClassCastException and aborts the batch before the commit.
            for (int i = 0; i < albums.size(); i++) {
                insertAlbum((Album) albums.get(i));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseQuietly();
    }


    /**
     * Same transaction pattern as insertAlbums, with insertCategory doing its own open and release
     * for each element.
     */
    public void insertCategories(ArrayList categories) {
        openDatabase(encryptionKey);

        database.beginTransaction();
        try {
            for (int i = 0; i < categories.size(); i++) {
                insertCategory((Category) categories.get(i));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseQuietly();
    }


    /**
     * CategoryID goes in as given, while AppCategoryID, the key that getCategory looks up, is not
     * written here.
     */
    public void insertCategory(Category category) {
        openDatabase(encryptionKey);

        ContentValues values = new ContentValues();
        values.put("CategoryID", category.categoryId);
        values.put("DescriptionCh", category.descriptionChi);
        values.put("DescriptionEn", category.descriptionEn);
        values.put("IsGeneralCategory", Integer.valueOf(category.isGeneralCategory ? 1 : 0));
        values.put("OrderIndex", Integer.valueOf(category.orderIndex));
        values.put("AppTeacherID", Integer.valueOf(category.appTeacherId));

        database.insertOrThrow("dc2_category", null, values);

        releaseDatabaseQuietly();
    }


    public void insertPhoto(Photo photo) {
        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateInput = dateFormat.format(photo.dateInput);
        Date eventDate = photo.eventDate;
        // A null event date is stored as an empty string rather than NULL, because every photo
        // reader calls equals on the EventDate text before parsing it.
        String eventDateString = eventDate != null ? dateFormat.format(eventDate) : "";

        ContentValues values = new ContentValues();
        values.put("PhotoID", Integer.valueOf(photo.photoId));
        values.put("CanComment", Integer.valueOf(photo.canComment ? 1 : 0));
        values.put("CanFavorite", Integer.valueOf(photo.canFavorite ? 1 : 0));
        values.put("CommentTotal", Integer.valueOf(photo.commentTotal));
        // Lower-case key; SQLite resolves column names without regard to case, so this fills the
        // DateInput column that the readers query.
        values.put("dateInput", dateInput);
        values.put("FavoriteTotal", Integer.valueOf(photo.favoriteTotal));
        values.put("FilePath", photo.filePath);
        values.put("HideInAlbum", Integer.valueOf(photo.hideInAlbum ? 1 : 0));
        values.put("OrderIndex", Integer.valueOf(photo.orderIndex));
        values.put("OriginalFilePath", photo.originalFilePath);
        values.put("DownloadLink", photo.downloadLink);
        values.put("PhotoDescription", photo.photoDescription);
        values.put("Title", photo.title);
        values.put("Type", photo.type);
        values.put("ViewTotal", Integer.valueOf(photo.viewTotal));
        values.put("AppAlbumID", Integer.valueOf(photo.appAlbumId));
        values.put("AppTeacherID", Integer.valueOf(photo.appTeacherId));
        values.put("EventDate", eventDateString);
        values.put("EventTitle", photo.eventTitle);

        database.insertOrThrow("dc2_photo", null, values);

        releaseDatabaseQuietly();
    }


    /**
     * Same transaction pattern as insertAlbums, with insertPhoto doing its own open and release
     * for each photo.
     */
    public void insertPhotos(ArrayList photos) {
        openDatabase(encryptionKey);

        database.beginTransaction();
        try {
            for (int i = 0; i < photos.size(); i++) {
                insertPhoto((Photo) photos.get(i));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseQuietly();
    }


    /**
     * Opens through the DatabaseManager singleton with the given key and stores the handle in
     * database. All four branches do the same, so mode does not change which connection is used.
     */
    public void openDatabase(String key) {
        switch (mode) {
            case 0:
                database = DatabaseManager.getInstance().openDatabase(key);
                return;
            case 1:
                database = DatabaseManager.getInstance().openDatabase(key);
                return;
            case 2:
                database = DatabaseManager.getInstance().openDatabase(key);
                return;
            default:
                database = DatabaseManager.getInstance().openDatabase(key);
                return;
        }
    }


    /** *********************************************************
     *  Mark push messages as deleted, in batches of 300 IDs
     *************************************************************/
    public void markPushMessagesDeleted(ArrayList referenceIds, int appStudentId) {
        // An empty list returns before any open, so no release is needed on this path.
        if (referenceIds.size() == 0) {
            return;
        }
        openDatabase(encryptionKey);

        // Rows are only flagged with isDeleted = 1, not removed; the readers in this class do not
        // filter on that flag.
        String prefix = "UPDATE push_message SET isDeleted = 1 WHERE AppStudentID = " + appStudentId + " AND IntranetReferenceID IN (";
        String ids = "";
        int count = 0;
        for (int index = 0; index < referenceIds.size(); index++) {
            String current = ids + referenceIds.get(index);
            count++;
            // Batches hold 300 IDs per statement: an ID gets a trailing comma unless it is the
            // last one or the 300th of the current batch, in which case the batch runs. For 650
            // IDs, statements run after indexes 299 and 599 with 300 IDs each, and after index 649
            // with the remaining 50.
            if (index != referenceIds.size() - 1 && (count <= 0 || count % 300 != 0)) {
                ids = current + ",";
            } else {
                // Each element is appended through its toString text between the parentheses, for
                // example IN ( 12,40 ) for two IDs.
                String sql = prefix + " " + current + " ) ";
                database.execSQL(sql);
                // Resetting both the text and the counter starts the next batch from zero.
                ids = "";
                count = 0;
            }
        }

        releaseDatabaseNow();
    }


    /**
     * Replaces all stored teacher comments of one student with the given list.
     */
    public void replaceTeacherComments(ArrayList comments, int appStudentId) {
        openDatabase(encryptionKey);

        String deleteSql = "DELETE FROM teacher_comment_messages WHERE AppStudentID=" + appStudentId;
        // The delete runs before beginTransaction, so it is not part of the transaction that the
        // inserts below commit or roll back.
        database.execSQL(deleteSql);

        Iterator iterator = comments.iterator();
        String sql = "INSERT INTO teacher_comment_messages(Content,DateModified,PostUserDisplayName,AppStudentID,isRead)VALUES(?,?,?,?,?)";
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                TeacherComment comment = (TeacherComment) iterator.next();
                // Newlines become the two characters backslash and n, so stored content holds no
                // newline characters; content must not be null for replace to run. String.valueOf
                // turns a null date or display name into the text null.
                Object[] args = new Object[]{
                        comment.content.replace("\n", "\\n"),
                        String.valueOf(comment.dateModified),
                        String.valueOf(comment.postUserDisplayName),
                        comment.appStudentId,
                        comment.isRead
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabase();
    }


    /**
     * Marks every push_message row with the given IntranetReferenceID as noted, whatever its
     * student, and stores responseNotedTime as given; parseDateTime later expects yyyy-MM-dd
     * HH:mm:ss text in that column.
     */
    public void updateResponseNoted(int intranetReferenceId, String responseNotedTime) {
        openDatabase(encryptionKey);

        String sql = "UPDATE push_message SET ResponseNoted = 1, ResponseNotedTime = '" + responseNotedTime
                + "' WHERE IntranetReferenceID = " + intranetReferenceId;
        database.execSQL(sql);

        releaseDatabaseNow();
    }


    /**
     * INSERT OR REPLACE means a row that breaks a uniqueness constraint of outstanding_payment
     * replaces the stored one instead of failing. All rows go in within one transaction, so a
     * failing insert rolls back the whole batch.
     */
    public void insertOutstandingPayments(ArrayList payments) {
        openDatabase(encryptionKey);

        Iterator iterator = payments.iterator();
        String sql = "Insert or replace into outstanding_payment (AppStudentID,PaymentID,Amount,PaymentDeadline,ItemName,PaymentGateways) values(?,?,?,?,?,?)";
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                ListEntry payment = (ListEntry) iterator.next();
                // appStudentId is taken from each entry, not from a parameter, so one batch can
                // hold entries of several students; deleteOutstandingPayments clears one student's
                // rows.
                Object[] args = new Object[]{
                        payment.appStudentId,
                        String.valueOf(payment.paymentId),
                        String.valueOf(payment.amount),
                        String.valueOf(payment.deadline),
                        String.valueOf(payment.itemName),
                        payment.paymentGateways
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseSilently();
    }


    /**
     * Brings the stored pin flags in line with the given list for one student in two steps: first
     * it clears IsPinned on pinned rows whose reference id is not listed, or on all of them when
     * the list is empty, then it sets IsPinned = 1 on each listed id. For ids 12 and 40 the first
     * statement ends NOT IN (12, 40), and two updates follow.
     */
    public void updatePinnedMessages(int appStudentId, JSONArray pinnedIds) {
        openDatabase(encryptionKey);

        if (pinnedIds.length() > 0) {
            StringBuilder builder = new StringBuilder("Update push_message SET IsPinned = 0 WHERE IsPinned = 1 AND AppStudentID = ")
                    .append(appStudentId).append(" AND IntranetReferenceID NOT IN (");
            for (int i = 0; i < pinnedIds.length(); i++) {
                try {
                    // Each entry is read as a string and parsed to an int, so both 12 and "12" in
                    // the JSON array work; an entry that fails to parse is skipped with a printed
                    // stack trace.
                    int referenceId = Integer.parseInt(pinnedIds.getString(i));
                    if (i == pinnedIds.length() - 1) {
                        builder.append(referenceId);
                        builder.append(")");
                    } else {
                        builder.append(referenceId);
                        builder.append(", ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            database.execSQL(builder.toString());
        } else {
            // An empty list unpins every pinned row of the student, and the pin loop below then
            // does nothing.
            String sql = "UPDATE push_message SET IsPinned = 0 WHERE IsPinned = 1 AND AppStudentID = " + appStudentId;
            database.execSQL(sql);
        }

        // Flags are set one id at a time, so an id not stored for this student changes nothing.
        // There is no transaction, so each update commits on its own.
        for (int i = 0; i < pinnedIds.length(); i++) {
            try {
                String sql = "UPDATE push_message SET IsPinned = 1  WHERE IntranetReferenceID = "
                        + Integer.parseInt(pinnedIds.getString(i)) + " AND AppStudentID = " + appStudentId;
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        releaseDatabaseNow();
    }


    /**
     * Inserts one row per JSON object. optInt gives -1 when CategoryID is missing or not a number,
     * while a missing CategoryChi or CategoryEn makes getString throw. One try wraps the whole
     * loop and there is no transaction, so the first failure stops the remaining inserts and keeps
     * those already made; rows stored earlier for the student are not cleared.
     */
    public void insertPushMessageCategories(int appStudentId, JSONArray categories) {
        openDatabase(encryptionKey);

        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("CategoryID", Integer.valueOf(category.optInt("CategoryID", -1)));
                values.put("CategoryChi", category.getString("CategoryChi"));
                values.put("CategoryEn", category.getString("CategoryEn"));
                values.put("AppStudentID", Integer.valueOf(appStudentId));
                database.insertOrThrow("push_message_category", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseDatabaseNow();
    }


    /**
     * Same two-step sync as updatePinnedMessages, applied to the IsStarred column.
     */
    public void updateStarredMessages(int appStudentId, JSONArray starredIds) {
        openDatabase(encryptionKey);

        if (starredIds.length() > 0) {
            StringBuilder builder = new StringBuilder("Update push_message SET IsStarred = 0 WHERE IsStarred = 1 AND AppStudentID = ")
                    .append(appStudentId).append(" AND IntranetReferenceID NOT IN (");
            for (int i = 0; i < starredIds.length(); i++) {
                try {
                    int referenceId = Integer.parseInt(starredIds.getString(i));
                    if (i == starredIds.length() - 1) {
                        builder.append(referenceId);
                        builder.append(")");
                    } else {
                        builder.append(referenceId);
                        builder.append(", ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            database.execSQL(builder.toString());
        } else {
            String sql = "UPDATE push_message SET IsStarred = 0 WHERE IsStarred = 1 AND AppStudentID = " + appStudentId;
            database.execSQL(sql);
        }

        for (int i = 0; i < starredIds.length(); i++) {
            try {
                String sql = "UPDATE push_message SET IsStarred =  1  WHERE IntranetReferenceID = "
                        + Integer.parseInt(starredIds.getString(i)) + " AND AppStudentID = " + appStudentId;
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        releaseDatabaseNow();
    }


    /**
     * Inserts all messages in one transaction, with isReadStatusSent and isDeleted set to 0.
     * TimeStamp is stored with Timestamp.toString, which always includes a fraction such as .0,
     * and the text fields wrapped in String.valueOf store the text null for a null value.
     */
    public void insertPushMessages(ArrayList messages) {
        openDatabase(this.encryptionKey);

        Iterator iterator = messages.iterator();
        String sql = "INSERT INTO push_message(SchoolCode,AppAccountID,AppStudentID,IntranetReferenceID,Title,Content,TimeStamp,isRead, isReadStatusSent, isDeleted, FromModule, ModuleRecordID, AttachmentUrl, ResponseNoted, ResponseNotedTime, IsImportant, IsStarred, IsPinned, MeetingUrl, FileAttachmentUrl, FileName, CategoryID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                PushMessage message = (PushMessage) iterator.next();
                // timeStamp must be non-null for toString; its text is the form that
                // getPushMessages and getUnreadPushMessages read back with Timestamp.valueOf.
                String timeStamp = message.timeStamp.toString();
                String content = message.content;
                // The array order follows the column list in sql, and the two literal zeros fill
                // isReadStatusSent and isDeleted. responseNotedTime goes through formatDateTime,
                // so null becomes an empty string and reads back as null through parseDateTime.
                Object[] args = new Object[]{
                        String.valueOf(message.schoolCode),
                        message.appAccountId,
                        message.appStudentId,
                        message.intranetReferenceId,
                        message.title,
                        content,
                        timeStamp,
                        message.isRead,
                        0,
                        0,
                        String.valueOf(message.fromModule),
                        String.valueOf(message.moduleRecordId),
                        String.valueOf(message.attachmentUrl),
                        message.responseNoted,
                        formatDateTime(message.responseNotedTime),
                        message.isImportant,
                        message.isStarred,
                        message.isPinned,
                        String.valueOf(message.meetingUrl),
                        String.valueOf(message.fileAttachmentUrl),
                        String.valueOf(message.fileName),
                        message.categoryId
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseNow();
    }


    /**
     * Sets isReadStatusSent = 1 for the given messages by local MessageID in one UPDATE. The list
     * must hold at least one message: for an empty list lastIndex is -1 and messages.get(-1)
     * throws IndexOutOfBoundsException.
     */
    public void markReadStatusSent(ArrayList messages) {
        openDatabase(encryptionKey);

        int size = messages.size();
        String ids = "(";
        int lastIndex = size - 1;
        // Every id but the last gets a trailing comma, and the last one closes the list: ids 5, 8
        // and 9 give (5,8,9), and a single message with id 5 gives (5).
        for (int index = 0; index < lastIndex; index++) {
            ids = ids + ((PushMessage) messages.get(index)).messageId + ",";
        }
        String sql = "UPDATE push_message SET isReadStatusSent = 1 WHERE MessageID IN "
                + (ids + ((PushMessage) messages.get(lastIndex)).messageId + ")");
        database.execSQL(sql);

        releaseDatabaseNow();
    }


    /**
     * Inserts one message with the same column list as insertPushMessages, but binds schoolCode,
     * fromModule and moduleRecordId as they are, so a null stays NULL, and passes the attachment,
     * meeting and file fields through StickerUtils.escapeSql.
     */
    public void insertPushMessage(PushMessage message) {
        openDatabase(this.encryptionKey);

        // Twenty-two slots, one per column of the INSERT below; slot i binds the i-th column, so
        // adding a column means growing the array and both lists together.
        Object[] args = new Object[22];
        args[0] = message.schoolCode;
        args[1] = message.appAccountId;
        args[2] = message.appStudentId;
        args[3] = message.intranetReferenceId;
        args[4] = message.title;
        args[5] = message.content;
        args[6] = message.timeStamp.toString();
        args[7] = message.isRead;
        args[8] = 0;
        args[9] = 0;
        args[10] = message.fromModule;
        args[11] = message.moduleRecordId;
        args[12] = StickerUtils.escapeSql(message.attachmentUrl);
        args[13] = message.responseNoted;
        args[14] = formatDateTime(message.responseNotedTime);
        args[15] = message.isImportant;
        args[16] = message.isStarred;
        args[17] = message.isPinned;
        args[18] = StickerUtils.escapeSql(message.meetingUrl);
        args[19] = StickerUtils.escapeSql(message.fileAttachmentUrl);
        args[20] = StickerUtils.escapeSql(message.fileName);
        args[21] = message.categoryId;
        database.execSQL("INSERT INTO push_message(SchoolCode, AppAccountID, AppStudentID, IntranetReferenceID, Title, Content, TimeStamp, isRead, isReadStatusSent, isDeleted, FromModule, ModuleRecordID, AttachmentUrl, ResponseNoted, ResponseNotedTime, IsImportant, IsStarred, IsPinned, MeetingUrl, FileAttachmentUrl, FileName, CategoryID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                args);

        String strQuery = "SELECT * FROM push_message TP WHERE TimeStamp = '" + StickerUtils.escapeSql(message.timeStamp.toString())
                + "' AND AppStudentID = " + message.appStudentId;
        android.database.Cursor cur = database.rawQuery(strQuery, null);
        if (cur.moveToFirst()) {
            do {
                cur.getInt(cur.getColumnIndex("MessageID"));
            } while (cur.moveToNext());
        }
        cur.close();

        releaseDatabaseNow();
    }


    /**
     * Replaces one student's announcements for one target group. Values are bound by position:
     * event.id fills IntranetAnnouncementID, event.type AppStudentID, name Title, description
     * ContentURL, location PosterName, eventTime PostDate, priorityLevel isRead and rank OnTop.
     */
    public void replaceAnnouncements(ArrayList events, int appStudentId, String targetGroup) {
        openDatabase(encryptionKey);

        // The delete runs on its own before beginTransaction, so it is not rolled back with the
        // inserts.
        String deleteSql = "DELETE FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup='" + targetGroup + "'";
        database.execSQL(deleteSql);

        Iterator iterator = events.iterator();
        String sql = "INSERT INTO school_annoucement (IntranetAnnouncementID, AppStudentID, Title, ContentURL, PosterName,TargetGroup, PostDate, isRead, OnTop) values(?,?,?,?,?,?,?,?,?)";
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Event event = (Event) iterator.next();
                // The caller's targetGroup is written for every row, so the rows match the delete
                // filter on the next replace. String.valueOf stores eventTime's own toString text,
                // which the readers parse from its start with yyyy-MM-dd HH:mm:ss.
                Object[] args = new Object[]{
                        event.id,
                        event.type,
                        String.valueOf(event.name),
                        String.valueOf(event.description),
                        event.location,
                        String.valueOf(targetGroup),
                        String.valueOf(event.eventTime),
                        event.priorityLevel,
                        event.rank
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabase();
    }


    /**
     * Rewrites every column of the row whose AppPhotoID equals photo.appPhotoId, with the same
     * conversions as insertPhoto; when no row has that id, nothing changes and no error is raised.
     */
    public void updatePhoto(Photo photo) {
        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateInput = dateFormat.format(photo.dateInput);
        Date eventDate = photo.eventDate;
        String eventDateString = eventDate != null ? dateFormat.format(eventDate) : "";

        ContentValues values = new ContentValues();
        values.put("PhotoID", Integer.valueOf(photo.photoId));
        values.put("CanComment", Integer.valueOf(photo.canComment ? 1 : 0));
        values.put("CanFavorite", Integer.valueOf(photo.canFavorite ? 1 : 0));
        values.put("CommentTotal", Integer.valueOf(photo.commentTotal));
        values.put("dateInput", dateInput);
        values.put("FavoriteTotal", Integer.valueOf(photo.favoriteTotal));
        values.put("FilePath", photo.filePath);
        values.put("HideInAlbum", Integer.valueOf(photo.hideInAlbum ? 1 : 0));
        values.put("OrderIndex", Integer.valueOf(photo.orderIndex));
        values.put("OriginalFilePath", photo.originalFilePath);
        values.put("DownloadLink", photo.downloadLink);
        values.put("PhotoDescription", photo.photoDescription);
        values.put("Title", photo.title);
        values.put("Type", photo.type);
        values.put("ViewTotal", Integer.valueOf(photo.viewTotal));
        values.put("AppAlbumID", Integer.valueOf(photo.appAlbumId));
        values.put("AppTeacherID", Integer.valueOf(photo.appTeacherId));
        values.put("EventDate", eventDateString);
        values.put("EventTitle", photo.eventTitle);

        database.update("dc2_photo", values, "AppPhotoID = " + photo.appPhotoId, null);

        releaseDatabaseQuietly();
    }


    /**
     * Uses INSERT OR REPLACE inside one transaction, so a record that collides with a stored row
     * on a uniqueness constraint of transaction_record overwrites it, and a failing insert rolls
     * back the whole batch.
     */
    public void insertTransactionRecords(ArrayList records) {
        openDatabase(encryptionKey);

        Iterator iterator = records.iterator();
        String sql = "Insert  or replace into transaction_record (AppStudentID,LogID,Amount,Fee,Time,Type,Balance,ItemName,ServiceProvider) values(?,?,?,?,?,?,?,?,?)";
        database.beginTransaction();
        try {
            while (iterator.hasNext()) {
                TransactionRecord record = (TransactionRecord) iterator.next();
                // description is written to ItemName, and getTransactionRecords reads ItemName
                // back into description; time goes through String.valueOf, giving the Timestamp
                // text that Timestamp.valueOf reads back.
                Object[] args = new Object[]{
                        record.appStudentId,
                        String.valueOf(record.logId),
                        String.valueOf(record.amount),
                        record.fee,
                        String.valueOf(record.time),
                        record.type,
                        String.valueOf(record.balance),
                        String.valueOf(record.description),
                        record.serviceProvider
                };
                database.execSQL(sql, args);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        releaseDatabaseSilently();
    }


    /**
     * Updates each stored message matched on SchoolCode, AppAccountID, AppStudentID and
     * IntranetReferenceID, rewriting all its fields, isDeleted and isReadStatusSent included, from
     * the model. Updates run one by one without a transaction, and a message with no matching row
     * affects zero rows without an error.
     */
    public void updatePushMessages(ArrayList messages) {
        openDatabase(encryptionKey);

        Iterator iterator = messages.iterator();
        while (iterator.hasNext()) {
            String[] whereArgs = new String[4];
            PushMessage message = (PushMessage) iterator.next();
            ContentValues values = new ContentValues();
            values.put("SchoolCode", message.schoolCode);
            values.put("AppAccountID", Integer.valueOf(message.appAccountId));
            values.put("AppStudentID", Integer.valueOf(message.appStudentId));
            values.put("IntranetReferenceID", Integer.valueOf(message.intranetReferenceId));
            values.put("Title", StickerUtils.escapeSql(message.title));
            values.put("Content", StickerUtils.escapeSql(message.content));
            // TimeStamp is rewritten with formatDateTime, seconds only, while insertPushMessages
            // stored Timestamp.toString with a fraction; Timestamp.valueOf in the readers accepts
            // both forms.
            values.put("TimeStamp", formatDateTime(message.timeStamp));
            values.put("isRead", Integer.valueOf(message.isRead));
            values.put("isDeleted", Integer.valueOf(message.isDeleted));
            values.put("isReadStatusSent", Integer.valueOf(message.isReadStatusSent));
            values.put("FromModule", message.fromModule);
            values.put("ModuleRecordID", message.moduleRecordId);
            values.put("AttachmentUrl", message.attachmentUrl);
            values.put("ResponseNoted", Integer.valueOf(message.responseNoted));
            values.put("ResponseNotedTime", formatDateTime(message.responseNotedTime));
            values.put("IsImportant", Integer.valueOf(message.isImportant));
            values.put("IsStarred", Integer.valueOf(message.isStarred));
            values.put("IsPinned", Integer.valueOf(message.isPinned));
            values.put("MeetingUrl", message.meetingUrl);
            values.put("FileAttachmentUrl", message.fileAttachmentUrl);
            values.put("FileName", message.fileName);
            values.put("CategoryID", Integer.valueOf(message.categoryId));
            // The where values are bound as text; SQLite applies the integer affinity of the
            // compared column to them, so the bound text 15 matches a stored integer 15.
            whereArgs[0] = message.schoolCode;
            whereArgs[1] = message.appAccountId + "";
            whereArgs[2] = message.appStudentId + "";
            whereArgs[3] = message.intranetReferenceId + "";
            database.update("push_message", values,
                    "SchoolCode = ? AND AppAccountID = ? AND AppStudentID = ? AND IntranetReferenceID = ?", whereArgs);
        }

        releaseDatabaseNow();
    }


    /**
     * Removes every stored comment of the student, the same delete that replaceTeacherComments
     * runs before inserting.
     */
    public void deleteTeacherComments(int appStudentId) {
        openDatabase(encryptionKey);
        String sql = "DELETE FROM teacher_comment_messages WHERE AppStudentID=" + appStudentId;
        database.execSQL(sql);
        releaseDatabase();
    }


    /**
     * Clears every outstanding payment of the student; insertOutstandingPayments only adds or
     * replaces rows, so this is the path for dropping old ones.
     */
    public void deleteOutstandingPayments(int appStudentId) {
        openDatabase(encryptionKey);
        String sql = "DELETE FROM outstanding_payment WHERE AppStudentID =" + appStudentId;
        database.execSQL(sql);
        releaseDatabaseSilently();
    }


    /**
     * Clears only the given target group, with the same filter that replaceAnnouncements deletes
     * with.
     */
    public void deleteAnnouncements(int appStudentId, String targetGroup) {
        openDatabase(encryptionKey);
        String sql = "DELETE FROM school_annoucement WHERE AppStudentID = " + appStudentId + " AND TargetGroup='" + targetGroup + "'";
        database.execSQL(sql);
        releaseDatabase();
    }


    /**
     * Clears every transaction record of the student.
     */
    public void deleteTransactionRecords(int appStudentId) {
        openDatabase(encryptionKey);
        String sql = "DELETE FROM transaction_record WHERE AppStudentID =" + appStudentId;
        database.execSQL(sql);
        releaseDatabaseSilently();
    }


    /** *********************************************************
     *  Create the teacher's favorite album when it is missing
     *************************************************************/
    public void ensureFavoriteAlbum(int appTeacherId) {
        openDatabase(encryptionKey);

        // getFavoriteAlbum opens and releases by itself, and the insert below then runs on the
        // handle openDatabase last stored in database. The new row sets only AppTeacherID,
        // IsFavoriteAlbum = 1 and the current time as DateInput; every other column takes the
        // table default.
        if (getFavoriteAlbum(appTeacherId) == null) {
            // The time is formatted in the default time zone, which is the zone SimpleDateFormat
            // also uses when the readers parse it back.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.put("AppTeacherID", Integer.valueOf(appTeacherId));
            values.put("IsFavoriteAlbum", Integer.valueOf(1));
            values.put("DateInput", now);
            database.insertOrThrow("dc2_album", null, values);
        }

        releaseDatabaseQuietly();
    }


    /** *********************************************************
     *  Create the teacher's recommended album when it is missing
     *************************************************************/
    public void ensureRecommendedAlbum(int appTeacherId) {
        openDatabase(encryptionKey);

        // Same check-then-insert as ensureFavoriteAlbum with IsRecommendedAlbum = 1; a second call
        // adds no second row, since getRecommendedAlbum then finds the row the first call
        // inserted.
        if (getRecommendedAlbum(appTeacherId) == null) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.put("AppTeacherID", Integer.valueOf(appTeacherId));
            values.put("IsRecommendedAlbum", Integer.valueOf(1));
            values.put("DateInput", now);
            database.insertOrThrow("dc2_album", null, values);
        }

        releaseDatabaseQuietly();
    }


    public Album getAlbum(int appTeacherId, int albumId) {
        openDatabase(encryptionKey);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Finds an album by teacher and AlbumID; the result is null when absent and the last row
        // read when several match.
        android.database.Cursor cursor = database.query("dc2_album", null,
                "AppTeacherID = " + appTeacherId + " AND AlbumID = " + albumId, null, null, null, null);

        Album album = null;

        if (cursor.moveToFirst()) {
            do {
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int albumIdCursor = cursor.getInt(cursor.getColumnIndex("AlbumID"));
                String coverPhotoPath = cursor.getString(cursor.getColumnIndex("CoverPhotoPath"));
                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date dateInput;
                try {
                    dateInput = dateFormat.parse(dateInputString);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateInput = null;
                }
                boolean isFavoriteAlbum = cursor.getInt(cursor.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommendedAlbum = cursor.getInt(cursor.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = cursor.getInt(cursor.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                int appCategoryId = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                int appTeacherIdCursor = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                album = new Album(appAlbumId, albumIdCursor, coverPhotoPath, dateInput, isFavoriteAlbum,
                        isRecommendedAlbum, isUserReadable, orderIndex, title, appCategoryId, appTeacherIdCursor);
            } while (cursor.moveToNext());
        }

        cursor.close();

        releaseDatabaseQuietly();

        return album;
    }


    /**
     * Lists a category's albums, leaving out favorite and recommended ones, in OrderIndex order; a
     * non-empty searchTitle adds a bound substring match on the title. searchTitle must not be
     * null, since equals is called on it.
     */
    public ArrayList getAlbumsByCategory(int appCategoryId, String searchTitle) {
        openDatabase(encryptionKey);

        ArrayList albums = new ArrayList();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // TITLE in the selection matches the Title column because SQLite column names ignore case;
        // searching camp binds the argument %camp%.
        android.database.Cursor cursor = !searchTitle.equals("")
                ? database.query("dc2_album", null,
                        "AppCategoryID = " + appCategoryId + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0 AND TITLE like ?",
                        new String[]{"%" + searchTitle + "%"}, null, null, "OrderIndex ASC")
                : database.query("dc2_album", null,
                        "AppCategoryID = " + appCategoryId + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0", null, null, null,
                        "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int albumId = cursor.getInt(cursor.getColumnIndex("AlbumID"));
                String coverPhotoPath = cursor.getString(cursor.getColumnIndex("CoverPhotoPath"));
                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date dateInput;
                try {
                    dateInput = dateFormat.parse(dateInputString);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateInput = null;
                }
                boolean isFavoriteAlbum = cursor.getInt(cursor.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommendedAlbum = cursor.getInt(cursor.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = cursor.getInt(cursor.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                int appCategoryIdCursor = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                int appTeacherId = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                albums.add(new Album(appAlbumId, albumId, coverPhotoPath, dateInput, isFavoriteAlbum,
                        isRecommendedAlbum, isUserReadable, orderIndex, title, appCategoryIdCursor, appTeacherId));
            } while (cursor.moveToNext());
        }

        cursor.close();

        releaseDatabaseQuietly();

        return albums;
    }


    /**
     * Same as getAlbumsByCategory but scoped to one teacher across all of that teacher's
     * categories.
     */
    public ArrayList getAlbumsByTeacher(int appTeacherId, String searchTitle) {
        openDatabase(encryptionKey);

        ArrayList albums = new ArrayList();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        android.database.Cursor cursor = !searchTitle.equals("")
                ? database.query("dc2_album", null,
                        "AppTeacherID = " + appTeacherId + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0 AND TITLE like ? ",
                        new String[]{"%" + searchTitle + "%"}, null, null, "OrderIndex ASC")
                : database.query("dc2_album", null,
                        "AppTeacherID = " + appTeacherId + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0", null, null, null,
                        "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int albumId = cursor.getInt(cursor.getColumnIndex("AlbumID"));
                String coverPhotoPath = cursor.getString(cursor.getColumnIndex("CoverPhotoPath"));
                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                Date dateInput;
                try {
                    dateInput = dateFormat.parse(dateInputString);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateInput = null;
                }
                boolean isFavoriteAlbum = cursor.getInt(cursor.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommendedAlbum = cursor.getInt(cursor.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = cursor.getInt(cursor.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                int appCategoryId = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                int appTeacherIdCursor = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                albums.add(new Album(appAlbumId, albumId, coverPhotoPath, dateInput, isFavoriteAlbum,
                        isRecommendedAlbum, isUserReadable, orderIndex, title, appCategoryId, appTeacherIdCursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        releaseDatabaseQuietly();

        return albums;
    }


    public ArrayList getCategories(int appTeacherId) {
        openDatabase(encryptionKey);

        ArrayList categories = new ArrayList();

        // Only categories with IsGeneralCategory = 0 are returned, in OrderIndex order; general
        // categories are left out.
        android.database.Cursor cursor = database.query("dc2_category", null,
                "AppTeacherID = " + appTeacherId + " AND IsGeneralCategory = 0", null, null, null, "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appCategoryId = cursor.getInt(cursor.getColumnIndex("AppCategoryID"));
                String categoryId = cursor.getString(cursor.getColumnIndex("CategoryID"));
                String descriptionCh = cursor.getString(cursor.getColumnIndex("DescriptionCh"));
                String descriptionEn = cursor.getString(cursor.getColumnIndex("DescriptionEn"));
                boolean isGeneralCategory = cursor.getInt(cursor.getColumnIndex("IsGeneralCategory")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                int appTeacherIdCursor = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));

                categories.add(new Category(appCategoryId, categoryId, descriptionCh, descriptionEn, isGeneralCategory,
                        orderIndex, appTeacherIdCursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        releaseDatabaseQuietly();

        return categories;
    }


    public ArrayList getOutstandingPayments(int appStudentId) {
        openDatabase(encryptionKey);

        ArrayList payments = new ArrayList();

        // Payments come back with PaymentID descending, compared under that column's stored type.
        String strQuery = "select * from outstanding_payment WHERE AppStudentID =" + appStudentId + " ORDER BY PaymentID DESC";

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                cur.getInt(cur.getColumnIndex("AppOutstandingPaymentID"));
                String paymentId = StickerUtils.stripHtml(cur.getString(cur.getColumnIndex("PaymentID")));
                String amount = cur.getString(cur.getColumnIndex("Amount"));
                String strDeadline = cur.getString(cur.getColumnIndex("PaymentDeadline"));
                String itemName = cur.getString(cur.getColumnIndex("ItemName"));
                String paymentGateways;
                try {
                    // Any exception while reading or stripping PaymentGateways falls back to an
                    // empty string instead of ending the read.
                    paymentGateways = StickerUtils.stripHtml(cur.getString(cur.getColumnIndex("PaymentGateways")));
                } catch (Exception e) {
                    e.printStackTrace();
                    paymentGateways = "";
                }

                // PaymentDeadline must be JDBC timestamp text; insertOutstandingPayments stores
                // String.valueOf(payment.deadline), which for the Timestamp set here is that form.
                // The same value fills both date and deadline.
                Timestamp deadline = Timestamp.valueOf(strDeadline);

                ListEntry payment = new ListEntry(4);
                payment.date = deadline;
                payment.title = itemName;
                payment.paymentId = paymentId;
                payment.amount = amount;
                payment.deadline = deadline;
                payment.itemName = itemName;
                payment.paymentGateways = paymentGateways;

                payments.add(payment);
            } while (cur.moveToNext());
        }

        cur.close();

        releaseDatabaseSilently();

        return payments;
    }


    /** *********************************************************
     *  Return the teacher's visible photos outside the favorite
     *  and recommended albums
     *************************************************************/
    public ArrayList getTeacherPhotos(int appTeacherId) {
        openDatabase(encryptionKey);

        String[] selectionArgs = new String[3];

        // Both albums must exist, because their appAlbumId values are read below;
        // ensureFavoriteAlbum and ensureRecommendedAlbum create them. Each of these getters opens
        // and releases the connection on its own.
        Album favoriteAlbum = getFavoriteAlbum(appTeacherId);
        Album recommendedAlbum = getRecommendedAlbum(appTeacherId);

        ArrayList photos = new ArrayList();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        selectionArgs[0] = String.valueOf(appTeacherId);
        selectionArgs[1] = String.valueOf(favoriteAlbum.appAlbumId);
        selectionArgs[2] = String.valueOf(recommendedAlbum.appAlbumId);

        // All three values are bound as text and compared under the integer affinity of their
        // columns: with teacher 7 and album ids 10 and 11, the result is the teacher's visible
        // photos in every other album, in OrderIndex order.
        android.database.Cursor cursor = database.query("dc2_photo", null,
                "AppTeacherID = ? AND AppAlbumID NOT IN (?, ?) AND HideInAlbum = 0", selectionArgs, null, null,
                "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appPhotoId = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));
                int photoId = cursor.getInt(cursor.getColumnIndex("PhotoID"));
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInputString = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hideInAlbum = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDescription = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int appTeacherIdCursor = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String eventDateString = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date eventDate = null;
                Date dateInput = null;
                // A DateInput that fails to parse also leaves eventDate null, because both parses
                // share one try block.
                try {
                    dateInput = dateFormat.parse(dateInputString);
                    if (!eventDateString.equals("")) {
                        eventDate = dateFormat.parse(eventDateString);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                photos.add(new Photo(appPhotoId, photoId, canComment, canFavorite, commentTotal, dateInput,
                        favoriteTotal, filePath, hideInAlbum, orderIndex, originalFilePath, downloadLink,
                        photoDescription, title, type, viewTotal, appAlbumId, appTeacherIdCursor, eventDate, eventTitle));
            } while (cursor.moveToNext());
        }

        cursor.close();

        releaseDatabaseQuietly();

        return photos;
    }


    /**
     * Returns the student's message categories in CategoryID order, each as a DataHolder carrying
     * the id and both names.
     */
    public ArrayList getPushMessageCategories(int appStudentId) {
        openDatabase(encryptionKey);

        ArrayList categories = new ArrayList();

        String strQuery = "SELECT * FROM push_message_category WHERE AppStudentID = " + appStudentId + " order by CategoryID ASC";

        android.database.Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int categoryId = cur.getInt(cur.getColumnIndex("CategoryID"));
                String categoryChi = cur.getString(cur.getColumnIndex("CategoryChi"));
                String categoryEn = cur.getString(cur.getColumnIndex("CategoryEn"));

                DataHolder entry = new DataHolder();
                entry.categoryId = categoryId;
                entry.categoryChi = categoryChi;
                entry.categoryEn = categoryEn;

                categories.add(entry);
            } while (cur.moveToNext());
        }

        cur.close();

        releaseDatabaseNow();

        return categories;
    }


    /** *********************************************************
     *  Return push messages; a negative category ID means all
     *************************************************************/
    public ArrayList getPushMessages(int appStudentId, int categoryId) {
        openDatabase(encryptionKey);

        ArrayList messages = new ArrayList();

        String baseQuery = "SELECT * FROM push_message WHERE AppStudentID = " + appStudentId;
        // A negative categoryId such as -1 leaves out the category filter, while 0 and above
        // select that one category. Pinned messages come first, then newest TimeStamp text first.
        String strQuery = (categoryId >= 0 ? baseQuery + " AND CategoryID = " + categoryId : baseQuery)
                + " order by IsPinned DESC, TimeStamp DESC ";

        Cursor cur = database.rawQuery(strQuery, null);

        if (cur.moveToFirst()) {
            do {
                int messageId = cur.getInt(cur.getColumnIndex("MessageID"));
                String schoolCode = cur.getString(cur.getColumnIndex("SchoolCode"));
                int appAccountId = cur.getInt(cur.getColumnIndex("AppAccountID"));
                String title = StickerUtils.unescapeSql(cur.getString(cur.getColumnIndex("Title")));
                String content = StickerUtils.unescapeSql(cur.getString(cur.getColumnIndex("Content")));
                Timestamp timeStamp = Timestamp.valueOf(cur.getString(cur.getColumnIndex("TimeStamp")));
                int isRead = cur.getInt(cur.getColumnIndex("isRead"));
                int isReadStatusSent = cur.getInt(cur.getColumnIndex("isReadStatusSent"));
                // isDeleted is read and handed to the PushMessage, not used as a filter, so rows
                // flagged by markPushMessagesDeleted are part of the list.
                int isDeleted = cur.getInt(cur.getColumnIndex("isDeleted"));
                int intranetReferenceId = cur.getInt(cur.getColumnIndex("IntranetReferenceID"));
                String fromModule = cur.getString(cur.getColumnIndex("FromModule"));
                int messageCategoryId = cur.getInt(cur.getColumnIndex("CategoryID"));
                String moduleRecordId = cur.getString(cur.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = cur.getString(cur.getColumnIndex("AttachmentUrl"));
                int responseNoted = cur.getInt(cur.getColumnIndex("ResponseNoted"));
                Date responseNotedTime = parseDateTime(cur.getString(cur.getColumnIndex("ResponseNotedTime")));
                int isImportant = cur.getInt(cur.getColumnIndex("IsImportant"));
                int isStarred = cur.getInt(cur.getColumnIndex("IsStarred"));
                int isPinned = cur.getInt(cur.getColumnIndex("IsPinned"));
                String meetingUrl = cur.getString(cur.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = cur.getString(cur.getColumnIndex("FileAttachmentUrl"));
                String fileName = cur.getString(cur.getColumnIndex("FileName"));

                messages.add(new PushMessage(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId,
                        title, content, timeStamp, isRead, isReadStatusSent, isDeleted, fromModule, moduleRecordId,
                        attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned,
                        meetingUrl, fileAttachmentUrl, fileName, messageCategoryId));
            } while (cur.moveToNext());
        }

        cur.close();

        releaseDatabaseNow();

        return messages;
    }
}
