package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;

import hooks.DatabaseHook;

import java.io.File;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends SQLCipher's open helper rather than Android's, so each callback below gets a database
 * handle the helper has already opened and keyed; the callbacks therefore issue plain SQL with no
 * key handling of their own.
 */
public final class EclassDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Within this class the stored Context is read only by the preference write in onUpgrade; the
	 * same Context is also handed to the superclass and to DatabaseHook in the constructor.
	 */
	public final Context context;

	public EclassDatabaseHelper(Context context) {
		// Version 36 is compared with the version stored in the file: a new file gets onCreate,
		// and an older one gets onUpgrade with the stored value as oldVersion, so raising this
		// number is what makes a new gated step in onUpgrade run. The file name must match the one
		// applyKdfFix rewrites, or the two would act on different files. No cursor factory is
		// given, so queries return the library's default cursors.
		super(context, "eclassStudent.db", null, 36, new DatabaseHook(context));
		this.context = context;
	}

    /**
     * Re-encrypts the existing file in two export passes through a temporary file, so the result
     * uses the same passphrase literal but is derived with 4000 KDF iterations. It is static and
     * reaches the Context through MyApplication.instance, so that instance must be set before the
     * call. If no database file exists, nothing is copied and only the preference flag is written.
     */
    public static void applyKdfFix() {
        // Mode 0 opens a private preferences file; the flag written at the end lives here, apart
        // from the MyPrefsFile preferences that onUpgrade writes.
        SharedPreferences prefs = MyApplication.instance.getSharedPreferences("SQLCipher_fix", 0);
        File oldDbFile = MyApplication.instance.getDatabasePath("eclassStudent.db");

        // isFile is false both on a fresh install and when the path names a directory; in either
        // case both export passes are skipped and the method goes straight to the flag.
        if (oldDbFile.isFile()) {
            // Move the database to an unencrypted one
            SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(oldDbFile, "AESKEY", null);
            // newdb.db is only a staging copy: the first export creates it, the second export
            // reads it, and it is deleted at the end.
            File newDbFile = MyApplication.instance.getDatabasePath("newdb.db");
            // Removing any leftover staging file first makes the ATTACH below create an empty
            // database, so the export does not meet tables left behind by an earlier run that
            // stopped partway.
            newDbFile.delete();
            newDbFile = MyApplication.instance.getDatabasePath("newdb.db");
            // ATTACH opens the staging file as a second schema on the same connection under the
            // alias newdb, and the export and DETACH below refer to it by that alias.
            oldDb.rawExecSQL("ATTACH DATABASE '" + newDbFile.getAbsolutePath() + "' as newdb KEY '';");
            // sqlcipher_export copies the schema and every row of the main database into the
            // attached one, and writes them under the attached database's own key settings.
            oldDb.rawExecSQL("SELECT sqlcipher_export('newdb');");
            oldDb.rawExecSQL("DETACH DATABASE newdb;");
            // The connection is closed before the delete so that no open handle still refers to
            // the file being removed.
            oldDb.close();
            // From here until the second export finishes, the data exists only in newdb.db. If the
            // process stops in this window, the original path holds no file and the next isFile
            // check finds no database to convert.
            oldDbFile.delete();

            // Move the database back, encrypted with the new KDF iteration count
            SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(newDbFile, "", null);
            // getDatabasePath gives the same path as before; the file there was just deleted, so
            // the ATTACH below creates it anew.
            oldDbFile = MyApplication.instance.getDatabasePath("eclassStudent.db");
            newDb.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
            // Attaching with KEY 'AESKEY' keys the recreated file with the same passphrase literal
            // that opened the original at the start, so only the derivation count changes for code
            // that opens eclassStudent.db with that literal.
            newDb.rawExecSQL("ATTACH DATABASE '" + oldDbFile.getAbsolutePath() + "' AS eclassStudent KEY 'AESKEY'");
            // The second export copies everything from the staging database into the recreated
            // file at the original path, under the iteration count set above.
            newDb.rawExecSQL("select sqlcipher_export('eclassStudent')");
            newDb.rawExecSQL("DETACH DATABASE eclassStudent");
            newDb.close();
            // Deleting the staging file leaves only the re-encrypted database at the original
            // path.
            newDbFile.delete();
        }

        // commit writes synchronously and returns only once the flag is stored, unlike the apply
        // call in onUpgrade; the flag is set whether or not a database file existed.
        prefs.edit().putBoolean("KDF_fix", true).commit();
    }

	/**
	 * Runs each CREATE TABLE IF NOT EXISTS statement in array order on the handle the helper
	 * passes in. Since every statement tolerates a table that already exists, onUpgrade can call
	 * this method again to fill in only the missing tables. Tables made here already carry every
	 * column that onUpgrade would otherwise add with ALTER TABLE. A new table needs only a new
	 * string here, but a new column on an older table also needs a table_info check in onUpgrade,
	 * because an existing table is never recreated.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {

		String[] statementForCreate = {
				// General
				"CREATE TABLE IF NOT EXISTS general (AESKey varchar(255))",
				// Account Info
				"CREATE TABLE IF NOT EXISTS account_info ("

				+ "AppAccountID integer primary key autoincrement, "
                        + "UserLogin varchar(20), "
						+ "EncryptedPassword VARCHAR(20), "
                        + "AccountType varchar(10), "
                        + "SchoolCode varchar(255), "
						+ "AccountStatus integer, "
						+ "SSOLoginType integer"

						+ ")",
				// School Info
				"CREATE TABLE IF NOT EXISTS school_info ("

						+ "AppSchoolID integer primary key autoincrement, "
						+ "SchoolCode varchar(255), "
						+ "SchoolChineseName varchar(20), "
                        + "SchoolEnglishName varchar(20), "
                        + "SchoolType varchar(20), "
                        + "Region varchar(20), "
						+ "IntranetDomain varchar(100), "
						+ "IntranetURL varchar(100)"

						+ ")",
				// Student Info
				"CREATE TABLE IF NOT EXISTS student_info ("

						+ "AppStudentID integer primary key autoincrement, "
						+ "UserID integer, "
						+ "StudentChineseName varchar(100), "
						+ "StudentEnglishName varchar(255), "
						+ "SchoolCode varchar(255), "
						+ "ClassNumber varchar(255), "
						+ "ClassLevel varchar(255), "
						+ "ClassNameEn varchar(255), "
						+ "ClassNameCh varchar(255), "
						+ "UserEmail varchar(255), "
						+ "OfficialPhotoPath text, "
						+ "WebSAMSRegNo varchar(255), "
						+ "IdentityCh varchar(255), "
						+ "IdentityEng varchar(255), "
						+ "AppAccountID integer"

						+ ")",
				// Device register status
				"CREATE TABLE IF NOT EXISTS device_register_status ("

						+ "AppAccountID integer, "
						+ "IntranetLoginID varchar(30), "
						+ "SchoolCode varchar(255), "
						+ "DeviceID varchar(255), " + "IsRegistered integer"

						+ ")",
				// School Flag
				"CREATE TABLE IF NOT EXISTS school_flags ("

						+ "AppSchoolFlagID integer primary key autoincrement, "
						+ "SchoolCode varchar(255), "
						+ "Key varchar(255), " + "Value varchar(255)"

						+ ")",
				// Module Access Right
				"CREATE TABLE IF NOT EXISTS module_access_right ("

						+ "ModuleName varchar(255), "

						+ " RecordStatus integer, "

						+ " AppStudentID integer"

						+ ")",

		      // Messages of Push Message
				"CREATE TABLE IF NOT EXISTS push_message ("

						+ "MessageID integer primary key autoincrement, "
						+ "SchoolCode varchar(255), "
						+ "AppAccountID integer, "
						+ "AppStudentID integer, "
						+ "IntranetReferenceID integer, "
						+ "Title varchar(50), "
						+ "Content varchar(255), "
						+ "TimeStamp datetime, "
						+ "isRead int, "
						+ "isReadStatusSent int, "
						+ "isDeleted int, "
						+ "FromModule varchar(255), "
						+ "ModuleRecordID varchar(255), "
                        		+ "AttachmentUrl varchar(255), "
                        		+ "FileAttachmentUrl varchar(255), "
                        		+ "FileName varchar(255), "
                        		+ "ResponseNoted int, "
                        		+ "ResponseNotedTime datetime, "
                        		+ "IsImportant int, "
                        		+ "IsPinned int, "
                        		+ "IsStarred int, "
					+ "MeetingUrl varchar(255), "
					+ "CategoryID Integer"

						+ ")",

		      // Message group categories of Push Message
				"CREATE TABLE IF NOT EXISTS push_message_category ("

						+ "CategoryID integer, "
						+ "CategoryChi varchar(255), "
						+ "CategoryEn varchar(255), "
						+ "appStudentID integer, "
						+ "PRIMARY KEY (CategoryID, appStudentID)"

						+ ")",

				// Customized flags of Message
				"CREATE TABLE IF NOT EXISTS user_cust_flag ("
						+ "AppUserCustFlagID integer primary key autoincrement,"
                        + "AppStudentID integer,"
						+ "UrlTitle varchar(255),"
						+ "Url varchar(255)"
						+ ")",

				// School Announcement
				"CREATE TABLE IF NOT EXISTS school_annoucement ("

						+ "AppAnnouncementID integer primary key autoincrement, "
						+ "IntranetAnnouncementID integer, "
						+ "AppStudentID integer, "
						+ "Title varchar(255), "
						+ "ContentURL varchar(255), "
						+ "PosterName varchar(100), "
						+ "TargetGroup varchar(4), "
						+ "PostDate datetime, "
                                                + "isRead integer, "
                                                + "OnTop integer"
						+ ")",
				
				// Teacher Comment Messages
				"CREATE TABLE IF NOT EXISTS teacher_comment_messages ("
						+"CommentMessageAppID  integer primary key autoincrement,"
						+ "Content VARCHAR(255),"
						+ "DateModified VARCHAR(255),"
						+ "PostUserDisplayName VARCHAR(255),"
						+ "AppStudentID integer,"
						+ "isRead integer,"
                        + "OnTop integer"
						+ ")",

				// E-Notice
				"CREATE TABLE IF NOT EXISTS lantero ("

						+ "AppNoticeID integer primary key autoincrement, "
						+ "IntranetNoticeID integer, "
						+ "AppStudentID integer, "
						+ "Title varchar(255), "
						+ "NoticeNumber varchar(255), "
						+ "SignURL varchar(255), "
						+ "Module varchar(255), "
						+ "DateStart datetime, "
						+ "DateEnd datetime, "
						+ "IsSigned integer, "
						+ "AllowLateSigning integer, "
						+ "TargetType varchar(1), "
						+ "IsHighlighted integer, "
						+ "IsExpired integer, "
						+ "ShowDot integer"

						+ ")",
				// Daily Attendance
				"CREATE TABLE IF NOT EXISTS daily_attendance ("

						+ "DailyAttendanceID integer primary key autoincrement, "
						+ "RecordDate varchar(20), "
						+ "ArrivalTime VARCHAR(20), "
						+ "LeaveTime VARCHAR(20), "
                        + "ArriveStatus VARCHAR(255), "
                        + "LeaveStatus VARCHAR(255), "
						+ "AppStudentID integer"
						+ ")",

				// weekly diary article
				"CREATE TABLE IF NOT EXISTS weekly_diary_article ("

						+ "AppArticleID integer primary key autoincrement, "
						+ "ArticleID integer, "
						+ "HomeworkID integer, "
						+ "Title VARCHAR(255), " + "Content TEXT, "
						+ "WordCount integer, " + "HasAttachment integer,"
						+ "TeacherHasRead integer,"
						+ "TeacherComment text,"
						+ "ExcellentArticle integer,"
						+ "SubmitTime datetime,"
						+ "Type varchar(2),"
						+ "IsTemp integer,"
						+ "AppStudentID integer"

						+ ")",

				 // weekly diary article attachment 
				"CREATE TABLE IF NOT EXISTS weekly_diary_article_attachment ("

						+ "AppAttachmentID integer primary key autoincrement,"
						+ "AttachmentID integer, " 
						+ "ArticleID integer, "
						+ "HomeworkID integer, " 
						+ "Type integer, "
						+ "Title VARCHAR(255), " 
						+ "Url VARCHAR(255), "
						+ "Description VARCHAR(255), " 
						+ "Image VARCHAR(255),"
						+ "ImageSmall VARCHAR(255),"
						+ "DomainName VARCHAR(255),"
						+ "Ext VARCHAR(255),"
						+ "ShowInList integer,"
						+ "IsTemp integer,"
						+ "AppStudentID integer"
						+ ")",

				 // weekly diary homework
				"CREATE TABLE IF NOT EXISTS weekly_diary_homework ("

						+ "AppWDHomeworkID integer primary key autoincrement, "
						+ "HomeworkID integer, "
						+ "Title VARCHAR(255), "
						+ "Description mediumtext,"
                        + "StartDate datetime,"
                        + "DueDate datetime,"
                        + "Type varchar(2),"
										+ "AppStudentID integer"
						+ ")",

				// Student Homework
				"CREATE TABLE IF NOT EXISTS student_homework ("

						+ "AppHomeworkID integer primary key autoincrement,"
						+ "HomeworkID integer,"
						+ "Title VARCHAR(255),"
                        + "FromModule varchar(255),"
                        + "Description varchar(255),"
                        + "HandinStatus varchar(100),"
                        + "StartDate datetime,"
                        + "DueDate datetime,"
                        + "ViewURL varchar(255),"
                        + "AppStudentID integer,"
                        + "isRead int,"
                        + "SubjectNameCh varchar(100),"
                            + "SubjectNameEn varchar(100),"
                            + "startDateTs datetime,"
                        + "Workload float,"
                            + "SubjectSequence integer"
						+ ")",

				// Class homework image path
				"CREATE TABLE IF NOT EXISTS class_hw_image_path ("

						+ "AppHwImageID integer primary key autoincrement,"
						+ "AppStudentID integer,"
						+ "ClassHwImagePath varchar(255),"
						+ "ClassHwImageDate datetime"
						+ ")",

						// elibrary plus checked out info
						"CREATE TABLE IF NOT EXISTS elibrary_plus_checked_out_info ("
								+ "AppCheckedOutInfoID integer primary key autoincrement,"
								+ "CheckedOutDate datetime,"
								+ "DueDate datetime,"
								+ "RenewCount integer,"
								+ "Status varchar(255),"
								+ "BookItemID integer,"
								+ "BookID integer,"
								+ "BookTitle varchar(255),"
								+ "CoverImagePath text,"
								+ "AppStudentID integer"
								+ ")",

						"CREATE TABLE IF NOT EXISTS elibrary_plus_reserved_info ("
								+ "AppReservedInfoID integer primary key autoincrement,"
								+ "RequestedDate datetime,"
								+ "Status varchar(255),"
								+ "BookID integer,"
								+ "BookTitle varchar(255),"
								+ "CoverImagePath text,"
								+ "AppStudentID integer"
								+ ")",

						"CREATE TABLE IF NOT EXISTS elibrary_plus_outstanding_penalty_info ("
								+ "AppOutstandingPenaltyInfoID integer primary key autoincrement,"
								+ "DueDate datetime,"
								+ "ReturnDate datetime,"
								+ "Reason text,"
								+ "OutstandingPenalty float,"
								+ "TotalPenalty float,"
								+ "BookID integer,"
								+ "BookTitle varchar(255),"
								+ "CoverImagePath text,"
								+ "AppStudentID integer"
								+ ")",


				"CREATE TABLE IF NOT EXISTS student_homework("
						+ "AppHomeworkID integer primary key autoincrement,"
						+ "HomeworkID integer,"
						+ "Title VARCHAR(255),"
						+ "FromModule varchar(255),"
						+ "Description varchar(255),"
						+ "HandinStatus varchar(100),"
						+ "StartDate datetime,"
						+ "DueDate datetime,"
						+ "ViewURL varchar(255),"
						+ "AppStudentID integer,"
						+ "isRead int,"
						+ "SubjectNameCh varchar(100),"
						+ "SubjectNameEn varchar(100),"
						+ "startDateTs datetime,"
						+ "Workload float,"
						+ "SubjectSequence integer)",

				// DateEvent
				"CREATE TABLE IF NOT EXISTS date_event (AppEventID integer primary key autoincrement,"
						+ "IntranetEventID integer,"
						+ "AppStudentID integer,"
						+ "EventType varchar(4),"
						+ "Date datetime,"
						+ "Title varchar(255),"
						+ "Description varchar(255),"
						+ "Venue varchar(100),"
						+ "Nature varchar(100),"
						+ "Association varchar(100),"
						+ "EventStartTime varchar(100),"
						+ "EventEndTime varchar(100),"
						+ "Email varchar(100),"
						+ "ContactNo varchar(100),"
						+ "Website varchar(100),"
						+ "SportType varchar(100))",

				// Cycle day
				"CREATE TABLE IF NOT EXISTS date_cycleday(Date datetime,"
						+ "CycleDay varchar(100),"
						+ "AppStudentID integer)",
				
				//Message Group Table
				"CREATE TABLE IF NOT EXISTS message_group ("
				+ "AppMessageGroupID integer primary key autoincrement, "
				+ "GroupChineseName varchar(255), "
				+ "GroupEnglishName varchar(255), "
				+ "GroupID integer, "
				+ "LatestMessageDate datetime, "
				+ "AppUserInfoID integer, "
				+ "SchoolCode varchar(255), "
				+ "CommunicationMode integer, "
				+ "GroupType integer, "
				+ "GroupApiVersion integer, "
				+ "GroupUserType integer, "
				+ "IsAllowMemberReply integer, "
				+ "IsArchive integer, "
				+ "AllowReplyTime integer)",
				
				//Group Member Table
				"CREATE TABLE IF NOT EXISTS group_member ("
				+ "AppGroupMemberID integer primary key autoincrement, "
				+ "MemberType varchar(255), "
				+ "AppUserInfoID integer, "
				+ "AppMessageGroupID integer)",

				//Group Target User Table
				"CREATE TABLE IF NOT EXISTS group_target_user ("
						+ "AppGroupTargetUserID integer primary key autoincrement, "
						+ "AppUserInfoID integer, "
						+ "IntranetUserID integer, "
						+ "SchoolCode varchar(255), "
						+ "UserNameEn varchar(255), "
						+ "UserNameCh varchar(255), "
						+ "ClassNameAndNumberEn varchar(255), "
						+ "ClassNameAndNumberCh varchar(255), "
						+ "RelationEn varchar(255), "
						+ "RelationCh varchar(255), "
						+ "UserType integer, "
						+ "TargetType integer)",

				//Group Message Table
				"CREATE TABLE IF NOT EXISTS group_message ("
				+ "AppGroupMessageID integer primary key autoincrement, "
				+ "MessageID integer, "
				+ "MessageContent text, "
				+ "ReadStatus integer, "
				+ "RecordType varchar(100), "
				+ "dateInput datetime, "
				+ "AppMessageGroupID integer, "
				+ "SenderAppMemberID integer, "
				+ "DeleteStatus integer, "
				+ "ForwardStatus integer, "
				+ "ReplyMessageID integer)",
				
				//Message User Info Table
				"CREATE TABLE IF NOT EXISTS group_message_user_info ("
				+"AppUserInfoID integer primary key autoincrement, "
				+"ChineseName varchar(255), "
				+"EnglishName varchar(255), "
				+"IntranetUserID integer, "
				+"RecordType varchar(100), "
				+"AppStudentID integer, "
				+"SchoolCode varchar(255))",
				
				//Group Message Attachment Table
				"CREATE TABLE IF NOT EXISTS group_message_attachment ("
				+"AppMessageAttachmentID integer primary key autoincrement, "
				+"FilePath text, "
				+"AppGroupMessageID integer)",
				
				//Temperature Record Table
				"CREATE TABLE IF NOT EXISTS temperature_record ("
				+"AppTemperatureRecordID integer primary key autoincrement, "
				+"AppStudentID integer, "
				+"RecordID integer, "
				+"Date varchar(255), "
				+"Time varchar(255), "
						+"TemperatureValue varchar(255), "
						+"CanEdit integer, "
						+"HealthCodeRecordID integer, "
						+"HealthCodeCanEdit integer, "
						+ "RapidStatus integer)",

				//Lesson Attendance Table
				"CREATE TABLE IF NOT EXISTS lesson_attendance ("
						+"AppLessonAttendanceRecordID integer primary key autoincrement, "
						+"AppStudentID integer, "
						+"LessonNum integer, "
						+"SubjectNameEng varchar(255), "
						+"SubjectNameCh varchar(255), "
						+"LessonDate datetime, "
						+"LessonTime varchar(255), "
						+"LocationCh varchar(255), "
						+"LocationEng varchar(255), "
						+"DutyStatus integer, "
						+"StatusName varchar(255), "
						+"Reason varchar(255))",

				//APP Banner Table
				"CREATE TABLE IF NOT EXISTS app_banner ("
						+"AppBannerRecordID integer primary key autoincrement, "
						+"ImagePath varchar(255), "
						+"Url varchar(255), "
						+"AppStudentID integer)",
				
				//Student DC2 category table
				"CREATE TABLE IF NOT EXISTS dc2_category("
				+"AppCategoryID integer primary key autoincrement,"
				+"CategoryID text,"
				+"DescriptionCh text,"
				+"DescriptionEn text,"
				+"IsGeneralCategory integer,"
				+"OrderIndex integer,"
				+"AppTeacherID integer"
				+")",

				//Student DC2 album table
				"CREATE TABLE IF NOT EXISTS dc2_album("
				+"AppAlbumID integer primary key autoincrement,"
				+"AlbumID integer,"
				+"CoverPhotoPath text,"
				+"DateInput datetime,"
				+"IsFavoriteAlbum integer,"
				+"IsRecommendedAlbum integer,"
				+"IsUserReadable integer,"
				+"OrderIndex integer,"
				+"Title text,"
				+"AppCategoryID integer,"
				+"AppTeacherID integer"
				+")",

				//Student DC2 photo table
				"CREATE TABLE IF NOT EXISTS dc2_photo("
				+"AppPhotoID integer primary key autoincrement,"
				+"CanComment integer,"
				+"CanFavorite integer,"
				+"CommentTotal integer,"
				+"DateInput datetime,"
				+"FavoriteTotal integer,"
				+"FilePath text,"
				+"HideInAlbum integer,"
				+"OrderIndex integer,"
				+"OriginalFilePath text,"
				+"DownloadLink text,"
				+"PhotoDescription text,"
				+"PhotoID Integer,"
				+"Title text,"
				+"Type text,"
				+"ViewTotal integer,"
				+"AppAlbumID integer,"
				+"AppTeacherID integer,"
				+"EventDate datetime,"
				+"EventTitle text"
				+")",

				//EKey Table
				"CREATE TABLE IF NOT EXISTS ekey("
						+"AppEKeyID integer primary key autoincrement, "
						+"DevSn varchar(100), "
						+"DevMac varchar(100), "
						+"DevType integer, "
						+"EKey varchar(255), "
						+"Priority integer, "
						+"Room varchar(255), "
						+"Time varchar(100), "
						+"DevMacAddress varchar(100), "
						+"KeyModel integer, "
						+"KeyStatus integer)",

				//EKey Record Table
				"CREATE TABLE IF NOT EXISTS ekey_record("
						+"AppEKeyRecordID integer primary key autoincrement, "
						+"Year integer, "
						+"Month integer, "
						+"Date integer, "
						+"Time varchar(255), "
						+"Room varchar(255), "
						+"UnlockStatus integer)",

				//EKey Period Table
				"CREATE TABLE IF NOT EXISTS ekey_period("
						+"AppEKeyPeriodID integer primary key autoincrement, "
						+"Room varchar(255), "
						+"Location varchar(255), "
						+"PeriodType integer, "
						+"PeriodStart varchar(255), "
						+"PeriodEnd varchar(255), "
						+"StartDate varchar(255), "
						+"StartTime varchar(255), "
						+"EndTime varchar(255), "
						+"DateType integer)",

				//Bus Route Table
				"CREATE TABLE IF NOT EXISTS bus_route("
						+"BusRoute varchar(255), "
						+" BusCompany varchar(255), "
						+"OriginalStopTc varchar(255), "
						+"OriginalStopEn varchar(255), "
						+"OriginalStopSc varchar(255), "
						+"DestinationStopTc varchar(255), "
						+"DestinationStopEn varchar(255), "
						+"DestinationStopSc varchar(255), "
						+"Direction varchar(255), "
						+"ServiceType varchar(255) "
						+")",

				//Bus Stop KMB Table
				"CREATE TABLE IF NOT EXISTS bus_stop_kmb("
						+"stop integer primary key autoincrement, "
						+" StopTc varchar(255), "
						+"StopEn varchar(255), "
						+"StopSc varchar(255) "
						+")",

				//Bus Stop List KMB Table
				"CREATE TABLE IF NOT EXISTS bus_stoplist_kmb("
						+"BusRoute varchar(255), "
						+" BusCompany varchar(255), "
						+"ServiceType varchar(255), "
						+"seq varchar(255),"
						+"stop integer, "
						+" StopTc varchar(255), "
						+"StopEn varchar(255), "
						+"StopSc varchar(255) ,"
						+"Direction varchar(255)"
						+")",

				//Transaction Record Table
				"CREATE TABLE IF NOT EXISTS transaction_record ("
						+"AppTransactionID integer primary key autoincrement,"
						+"AppStudentID integer,"
						+"LogID varchar(100),"
						+"Amount varchar(255),"
						+"Fee float,"
						+"Time datetime,"
						+"Type integer,"
						+"Balance varchar(255),"
						+"ItemName varchar(255), "
						+"ServiceProvider varchar(255)"
						+")",

				//Outstanding Payment Table
				"CREATE TABLE IF NOT EXISTS outstanding_payment ("
						+"AppOutstandingPaymentID integer primary key autoincrement,"
						+"AppStudentID integer,"
						+"PaymentID varchar(100),"
						+"Amount varchar(255),"
						+"PaymentDeadline datetime,"
						+"ItemName varchar(255),"
						+"PaymentGateways varchar(255)"
						+")",

				//eAttendance
				"CREATE TABLE IF NOT EXISTS eattendance("
						+"AppEAttendanceID integer primary key autoincrement,"
						+"AppStudentID integer, "
						+"Year integer, "
						+"Month integer, "
						+"Day integer, "
						+"AMStatus integer, "
						+"PMStatus integer, "
						+"LeaveStatus integer, "
						+"AMTimeString varchar(255), "
						+"PMTimeString varchar(255), "
						+"AMLateMinutes integer, "
						+"PMLateMinutes integer, "
						+"LateCount float, "
						+"OutingCount float, "
						+"EarlyLeaveCount float, "
						+"AbsentCount float, "
						+"PresentCount float"
						+")",

				//ValriVo
				"CREATE TABLE IF NOT EXISTS medical_caring("
						+"AppValriVoID integer primary key autoincrement,"
						+"AppStudentID integer, "
						+"RecordID integer, "
						+"RecordDate datetime, "
						+"RecordTime datetime, "
						+"StatusName varchar(255), "
						+"Charactor varchar(100), "
						+"Color varchar(100),"
						+"BehaviourOne varchar(255), "
						+"BehaviourTwo varchar(255), "
						+"MealSection varchar(255), "
						+"Duration varchar(255), "
						+"url varchar(255)"
						+")",

				//eSurvey
				"CREATE TABLE IF NOT EXISTS esurvey("
				+"AppESurveyRecordID integer primary key autoincrement, " 
				+"AppStudentID integer, "
				+"IntranetESurveyID integer, "
				+"NotificationTitle varchar(255), "
				+"SurveyURL varchar(255), "
				+"RecordStatus integer, "
				+"IsExpired integer, "
				+"IsAllowLateSigning integer, "
				+"IsAllowResign integer, "
				+"IsAnonymous integer, "
				+"DateStart datetime, "
				+"DateEnd datetime)",

				"CREATE TABLE IF NOT EXISTS progress_report(AppStudentID integer NOT NULL, NoticeID integer NOT NULL, Payload text NOT NULL, PRIMARY KEY (AppStudentID, NoticeID))"

		};

        statementForCreate.toString();

        String key = MyApplication.encryptionKey;

		// Statements run one at a time in array order; if one throws, the remaining ones are not
		// executed and the exception goes back to the helper that called onCreate.
		for (int i = 0; i < statementForCreate.length; i++) {
			db.execSQL(statementForCreate[i]);
		}

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String key = MyApplication.encryptionKey;

		// Each gate fires when the stored version is below its step and the target is at or above
		// it. Upgrading from 32 to 36 runs both gates, from 34 to 36 only this one, and a call
		// with oldVersion 36 runs neither.
		if (oldVersion < 36 && newVersion >= 36) {
			String PROGRESS_REPORT_SQL = "CREATE TABLE IF NOT EXISTS progress_report(AppStudentID integer NOT NULL, NoticeID integer NOT NULL, Payload text NOT NULL, PRIMARY KEY (AppStudentID, NoticeID))";
			db.execSQL(PROGRESS_REPORT_SQL);
		}

		if (oldVersion < 33 && newVersion >= 33) {
			// Stores the current epoch milliseconds under AppForceUpdatePushMessageDate in
			// MyPrefsFile. apply writes in the background, so the value is visible in memory at
			// once but may not be on disk yet when this method returns.
			SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", 0).edit();
			editor.putLong("AppForceUpdatePushMessageDate", (new Date()).getTime()).apply();
		}

		// Create any tables that do not exist yet
		onCreate(db);

		// Push Message - Check new added columns
		Cursor pmcursor = db.rawQuery("PRAGMA table_info(push_message)", null);
		// Every flag starts as true or 1, meaning the column has not been seen and must be added,
		// and is set to false or 0 when table_info lists that name. The Boolean and Integer flags
		// are tested differently below but mean the same thing.
		Boolean bfromModule = true, bmodRecID = true, battachment = true, bdeleted = true;
		Integer icolRespNoted = 1, icolRespNotedTime = 1, icolImportant = 1, 
				icolPinned = 1, icolStarred = 1, icolMeetingUrl = 1, icolFileAttachment = 1,
					icolFileName = 1, icolCategoryID = 1;

		// The walk runs from the last row backwards, but order does not matter because each row
		// only clears flags. An empty result, where the table does not exist, skips both the scan
		// and every ALTER in this block.
		if (pmcursor.moveToLast()) {

			do {
				// Matching uses exact case, so each name tested here must be spelled with the same
				// letters and case as in the CREATE statement and in the ALTER that adds it.
				if (pmcursor.getString(1).equals("FromModule"))
					bfromModule = false;
				if (pmcursor.getString(1).equals("ModuleRecordID"))
					bmodRecID = false;
				if (pmcursor.getString(1).equals("AttachmentUrl"))
					battachment = false;
				if (pmcursor.getString(1).equals("isDeleted"))
					bdeleted = false;
				if (pmcursor.getString(1).equals("ResponseNoted"))
					icolRespNoted = 0;
				if (pmcursor.getString(1).equals("ResponseNotedTime"))
					icolRespNotedTime = 0;
				if (pmcursor.getString(1).equals("IsImportant"))
					icolImportant = 0;
				if (pmcursor.getString(1).equals("IsPinned"))
					icolPinned = 0;
				if (pmcursor.getString(1).equals("IsStarred"))
					icolStarred = 0;
				if (pmcursor.getString(1).equals("MeetingUrl"))
	                        icolMeetingUrl = 0;
                            if (pmcursor.getString(1).equals("FileAttachmentUrl"))
                                icolFileAttachment = 0;
                            if (pmcursor.getString(1).equals("FileName"))
                                icolFileName = 0;
				if (pmcursor.getString(1).equals("CategoryID"))
					icolCategoryID = 0;
			} while (pmcursor.moveToPrevious());

			// ALTER TABLE appends the column at the end of the table. Its DEFAULT fills the rows
			// already stored and also later inserts that leave the column out, so older messages
			// read '' or 0 here rather than NULL.
			if (bfromModule)
				db.execSQL("ALTER TABLE push_message Add Column FromModule varchar(255) DEFAULT ''");

			if (bmodRecID)
				db.execSQL("ALTER TABLE push_message Add Column ModuleRecordID varchar(255) DEFAULT ''");

			if (battachment)
				db.execSQL("ALTER TABLE push_message Add Column AttachmentUrl varchar(255) DEFAULT ''");

			if (bdeleted)
				db.execSQL("ALTER TABLE push_message Add Column isDeleted int DEFAULT 0");

			if (icolRespNoted != 0)
				db.execSQL("ALTER TABLE push_message Add Column ResponseNoted int DEFAULT 0");

			// ResponseNotedTime is added with no default, so messages stored before the upgrade
			// hold NULL in it.
			if (icolRespNotedTime != 0)
				db.execSQL("ALTER TABLE push_message Add Column ResponseNotedTime datetime");

			if (icolImportant != 0)
				db.execSQL("ALTER TABLE push_message Add Column IsImportant int DEFAULT 0");

			if (icolPinned != 0)
				db.execSQL("ALTER TABLE push_message Add Column IsPinned int DEFAULT 0");

			if (icolStarred != 0)
				db.execSQL("ALTER TABLE push_message Add Column IsStarred int DEFAULT 0");

			if (icolMeetingUrl != 0)
				db.execSQL("ALTER TABLE push_message Add Column MeetingUrl varchar(255) DEFAULT ''");
                                    
                                if (icolFileAttachment != 0)
                                    db.execSQL("ALTER TABLE push_message Add Column FileAttachmentUrl varchar(255) DEFAULT ''");

                                if (icolFileName != 0)
                                    db.execSQL("ALTER TABLE push_message Add Column FileName varchar(255) DEFAULT ''");

			// On an upgraded table, DEFAULT -1 applies both to existing rows and to later inserts
			// that omit CategoryID. A push_message table made by onCreate declares the column with
			// no default, so the same inserts leave NULL there.
			if (icolCategoryID != 0) 
				db.execSQL("ALTER TABLE push_message Add Column CategoryID int DEFAULT -1");
		}

		// Each cursor is closed once its table's checks are done, before the next table is
		// queried.
		pmcursor.close();
		
		// Message group - check and alter table
		Cursor c = db.rawQuery("PRAGMA table_info (message_group)", null);

		// Same missing-column scheme as push_message, here for the message_group columns; each one
		// found clears its own flag.
		Integer esCol = 1, egCol = 1, bgApiCol = 1, bgTypCol = 1, iallRep = 1, ballArch = 1, iallReplyTime = 1;
		if (c.moveToLast()) {
			do {
				if (c.getString(1).equals("CommunicationMode"))
					esCol = 0;
				if (c.getString(1).equals("GroupType"))
					egCol = 0;
				if (c.getString(1).equals("GroupApiVersion"))
					bgApiCol = 0;
				if (c.getString(1).equals("GroupUserType"))
					bgTypCol = 0;
				if (c.getString(1).equals("IsAllowMemberReply"))
					iallRep = 0;
				if (c.getString(1).equals("IsArchive"))
					ballArch = 0;
				if (c.getString(1).equals("AllowReplyTime"))
					iallReplyTime = 0;
			} while (c.moveToPrevious());
			
			// not alter the table if the table not exist (c count = 0)
			if (esCol != 0){
				db.execSQL("ALTER TABLE message_group ADD CommunicationMode integer default 0;");
			}
			if (egCol != 0){
				db.execSQL("ALTER TABLE message_group ADD GroupType integer default 0;");
			}
			if (bgApiCol != 0){
				// Upgraded groups get GroupApiVersion 1 while CommunicationMode, GroupType and
				// GroupUserType default to 0; a message_group table made by onCreate declares none
				// of these defaults.
				db.execSQL("ALTER TABLE message_group ADD GroupApiVersion integer default 1;");
			}
			if (bgTypCol != 0){
				db.execSQL("ALTER TABLE message_group ADD GroupUserType integer default 0;");
			}
			if (iallRep != 0){
				// IsAllowMemberReply defaults to 1 on upgrade, so existing groups read as allowing
				// replies. IsArchive and AllowReplyTime below default to 0.
				db.execSQL("ALTER TABLE message_group ADD IsAllowMemberReply integer default 1;");
			}			
			if (ballArch != 0){
				db.execSQL("ALTER TABLE message_group ADD IsArchive integer default 0;");
			}	
			if (iallReplyTime != 0){
				db.execSQL("ALTER TABLE message_group ADD AllowReplyTime integer default 0;");
			}			
		}
		c.close();

		// DateEvent - Check new added column
		Cursor ceventcursor = db.rawQuery("PRAGMA table_info(date_event)", null);
		// date_event columns are added with no default, so events stored before the upgrade hold
		// NULL in each new column.
		Boolean bAssociation = true, bEventStartTime = true, bEventEndTime = true, bEmail = true, bContactNo = true, bWebsite = true, bSportType = true;
		if (ceventcursor.moveToLast()) {
			do {
				if (ceventcursor.getString(1).equals("Association"))
					bAssociation = false;
				if (ceventcursor.getString(1).equals("EventStartTime"))
					bEventStartTime = false;
				if (ceventcursor.getString(1).equals("EventEndTime"))
					bEventEndTime = false;
				if (ceventcursor.getString(1).equals("Email"))
					bEmail = false;
				if (ceventcursor.getString(1).equals("ContactNo"))
					bContactNo = false;
				if (ceventcursor.getString(1).equals("Website"))
					bWebsite = false;
				if (ceventcursor.getString(1).equals("SportType"))
					bSportType = false;
			} while (ceventcursor.moveToPrevious());

			if (bAssociation)
				db.execSQL("ALTER TABLE date_event Add Column Association varchar(100)");
			
			if (bEventStartTime)
				db.execSQL("ALTER TABLE date_event Add Column EventStartTime varchar(100)");
			
			if (bEventEndTime)
				db.execSQL("ALTER TABLE date_event Add Column EventEndTime varchar(100)");
			
			if (bEmail)
				db.execSQL("ALTER TABLE date_event Add Column Email varchar(100)");
				
			if (bContactNo)
				db.execSQL("ALTER TABLE date_event Add Column ContactNo varchar(100)");
				
			if (bWebsite)
				db.execSQL("ALTER TABLE date_event Add Column Website varchar(100)");
				
			if (bSportType)
				db.execSQL("ALTER TABLE date_event Add Column SportType varchar(100)");
			
		}
		ceventcursor.close();
		// group message - check and alter table
		Cursor fcursor = db.rawQuery("PRAGMA table_info (group_message)", null);
		// ForwardStatus is declared here but is cleared by the second group_message scan that
		// follows, which reads table_info again.
		Integer DeleteStatus = 1, ForwardStatus = 1;
		// This first scan of group_message looks only for DeleteStatus, which is added with no
		// default, so existing messages hold NULL in it.
		if (fcursor.moveToLast()) {
			do {
				if (fcursor.getString(1).equals("DeleteStatus"))
					DeleteStatus = 0;
			} while (
					fcursor.moveToPrevious());

			if (DeleteStatus != 0) {
				db.execSQL("ALTER TABLE group_message ADD DeleteStatus integer;");
			}
		}
		fcursor.close();

		// group message - check and alter table
		Cursor gcursor = db.rawQuery("PRAGMA table_info (group_message)", null);
		if (gcursor.moveToLast()) {
			do {
				if (gcursor.getString(1).equals("ForwardStatus"))
					ForwardStatus = 0;
			} while (
					gcursor.moveToPrevious());

			if (ForwardStatus != 0) {
				db.execSQL("ALTER TABLE group_message ADD ForwardStatus integer;");
			}
		}
		gcursor.close();


		// group message - check and alter table
		Cursor hcursor = db.rawQuery("PRAGMA table_info (group_message)", null);
		Integer ReplyMessageID = 1;
		// A third scan of group_message, this time for ReplyMessageID; like the other two it adds
		// an integer column with no default, so existing rows hold NULL.
		if (hcursor.moveToLast()) {
			do {
				if (hcursor.getString(1).equals("ReplyMessageID"))
					ReplyMessageID = 0;
			} while (
					hcursor.moveToPrevious());

			if (ReplyMessageID != 0) {
				db.execSQL("ALTER TABLE group_message ADD ReplyMessageID integer;");
			}
		}
		hcursor.close();
		
		// temperature record - check and alter table
		Cursor icursor = db.rawQuery("PRAGMA table_info (temperature_record)", null);
		// All four temperature_record columns are added as plain integers with no default. For
		// example, a table that lacks only RapidStatus gets that single ALTER, and its stored
		// records hold NULL in it.
		Integer CanEdit = 1, HealthCodeRecordID = 1, HealthCodeCanEdit = 1, RapidStatus = 1;
		if (icursor.moveToLast()) {
			do {
				if (icursor.getString(1).equals("CanEdit"))
					CanEdit = 0;
				if (icursor.getString(1).equals("HealthCodeRecordID"))
					HealthCodeRecordID = 0;
				if (icursor.getString(1).equals("HealthCodeCanEdit"))
					HealthCodeCanEdit = 0;
				if (icursor.getString(1).equals("RapidStatus"))
					RapidStatus = 0;
			} while (
					icursor.moveToPrevious());

			if (CanEdit != 0) {
				db.execSQL("ALTER TABLE temperature_record ADD CanEdit integer;");
			}
			if (HealthCodeRecordID != 0) {
				db.execSQL("ALTER TABLE temperature_record ADD HealthCodeRecordID integer;");
			}
			if (HealthCodeCanEdit != 0) {
				db.execSQL("ALTER TABLE temperature_record ADD HealthCodeCanEdit integer;");
			}
			if (RapidStatus != 0) {
				db.execSQL("ALTER TABLE temperature_record ADD RapidStatus integer;");
			}
		}
		icursor.close();

		//DC2 photo - check and alter table
		Cursor kcursor = db.rawQuery("PRAGMA table_info (dc2_photo)", null);
		// DownloadLink is added as TEXT with no default, so photos stored before the upgrade hold
		// NULL in it.
		Integer DownloadLink = 1;
		if (kcursor.moveToLast()){
			do {
				if (kcursor.getString(1).equals("DownloadLink"))
					DownloadLink = 0;
			} while (
					kcursor.moveToPrevious());

			if (DownloadLink != 0) {
				db.execSQL("ALTER TABLE dc2_photo ADD DownloadLink Text;");
			}
		}
		kcursor.close();

		//Student Homework - check and alter table
		Cursor lcursor = db.rawQuery("PRAGMA table_info (student_homework)",null);
		// SubjectSequence is the only column checked on student_homework; homework rows stored
		// earlier get NULL in it.
		Integer SubjectSequence = 1;
		if (lcursor.moveToLast()){
			do {
				if (lcursor.getString(1).equals("SubjectSequence"))
					SubjectSequence = 0;
			} while (
					lcursor.moveToPrevious());

			if (SubjectSequence != 0) {
				db.execSQL("ALTER TABLE student_homework ADD SubjectSequence Integer;");
			}
		}
		lcursor.close();

		//Account info - check and alter table
		Cursor mcursor = db.rawQuery("PRAGMA table_info (account_info)",null);
		// SSOLoginType is added with no default, so accounts stored before the upgrade hold NULL
		// rather than a login type.
		Integer SSOLoginType = 1;
		if (mcursor.moveToLast()){
			do {
				if (mcursor.getString(1).equals("SSOLoginType"))
					SSOLoginType = 0;
			} while (
					mcursor.moveToPrevious());

			if (SSOLoginType != 0) {
				db.execSQL("ALTER TABLE account_info ADD SSOLoginType integer");
			}
		}
		mcursor.close();

		// Student Info - Check new added column
		Cursor scursor = db.rawQuery("PRAGMA table_info (student_info)", null);
		// student_info can get up to three varchar columns here, each NULL for students stored
		// before the upgrade.
		Boolean bUserEmail = true, bIdentityCh = true, bIdentityEng = true;
		if (scursor.moveToLast()) {
			do {
				if (scursor.getString(1).equals("UserEmail"))
					bUserEmail = false;
				if (scursor.getString(1).equals("IdentityCh"))
					bIdentityCh = false;
				if (scursor.getString(1).equals("IdentityEng"))
					bIdentityEng = false;
			} while (scursor.moveToPrevious());

			if (bUserEmail)
				db.execSQL("ALTER TABLE student_info Add Column UserEmail varchar(255)");

			if (bIdentityCh)
				db.execSQL("ALTER TABLE student_info Add Column IdentityCh varchar(255)");

			if (bIdentityEng)
				db.execSQL("ALTER TABLE student_info Add Column IdentityEng varchar(255)");

		}
		scursor.close();
		
		// school announcement - check and alter table
        Cursor ncursor = db.rawQuery("PRAGMA table_info (school_annoucement)", null);
        // OnTop gets default 0 on upgrade, so stored announcements and later inserts that omit it
        // read 0; a table made by onCreate declares OnTop with no default.
        Integer OnTop = 1;
        if (ncursor.moveToLast()) {
            do {
                if (ncursor.getString(1).equals("OnTop"))
                    OnTop = 0;
            } while (
                    ncursor.moveToPrevious());

            if (OnTop != 0) {
                db.execSQL("ALTER TABLE school_annoucement ADD OnTop integer default 0;");
            }
        }
        ncursor.close();

        // teacher comment - check and alter table
        Cursor ocursor = db.rawQuery("PRAGMA table_info (teacher_comment_messages)", null);
        // Teacher comments get OnTop the same way as announcements: default 0 on upgrade, and no
        // default in a table made by onCreate.
        Integer tmOnTop = 1;
        if (ocursor.moveToLast()) {
            do {
                if (ocursor.getString(1).equals("OnTop"))
                    tmOnTop = 0;
            } while (
                    ocursor.moveToPrevious());

            if (tmOnTop != 0) {
                db.execSQL("ALTER TABLE teacher_comment_messages ADD OnTop integer default 0;");
            }
        }
        ocursor.close();
		
		// lantero - check and alter table
        Cursor pcursor = db.rawQuery("PRAGMA table_info (lantero)", null);
        Integer IsHighlighted = 1;
        Integer IsExpired = 1;
        Integer ShowDot = 1;
        // Each row names one existing column, and each of the three names clears only its own
        // flag, so a table that has IsHighlighted but lacks IsExpired and ShowDot gets only the
        // last two.
        if (pcursor.moveToLast()) {
            do {
				if (pcursor.getString(1).equals("IsHighlighted"))
					IsHighlighted = 0;
				if (pcursor.getString(1).equals("IsExpired"))
					IsExpired = 0;
				if (pcursor.getString(1).equals("ShowDot"))
					ShowDot = 0;
            } while (
                    pcursor.moveToPrevious());

            // The lantero columns are added without defaults, so stored notices hold NULL in
            // IsHighlighted, IsExpired and ShowDot.
            if (IsHighlighted != 0) {
                db.execSQL("ALTER TABLE lantero ADD IsHighlighted integer;");
            }
            if (IsExpired != 0) {
                db.execSQL("ALTER TABLE lantero ADD IsExpired integer;");
            }
            if (ShowDot != 0) {
                db.execSQL("ALTER TABLE lantero ADD ShowDot integer;");
            }
        }
        // Closing this last cursor ends the method; the helper then stores newVersion in the file,
        // so the version gates above do not fire again on the next open.
        pcursor.close();
	}

}
