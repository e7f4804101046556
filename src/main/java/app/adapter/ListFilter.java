/*
 * Filters the item lists, one cursor query and the school lists behind many list adapters. A
 * single integer type decides which adapter class the target is cast to, which fields are
 * searched, and how results are shown. Android runs performFiltering on a worker thread, then
 * passes its FilterResults to publishResults on the UI thread; there the same type picks how the
 * adapter's visible items are replaced and refreshed. Most list types compare a lowercased,
 * whitespace-stripped query against item fields and keep the source order. The target adapter's
 * fields are shared state, read and sometimes written from both threads.
 */
package app.adapter;

import app.student.GroupItem;
import app.student.ValriVoRecord;
import app.student.ListEntry;
import app.student.ItemFine;
import app.student.PushMessage;
import app.student.Message2;
import app.student.SchoolInfo;
import app.student.TransactionRecord;
import app.student.DiaryArticleSummary;
import app.student.DiaryHomework;
import app.student.CheckedOutBook;
import app.student.BaseEntry;
import app.student.NoticeItem;
import app.student.HomeworkRecord;
import app.student.Album;
import app.sticker.StickerUtils;
import app.elibrary.LibraryItemAdapter;
import app.lantero.RecordAdapter;
import app.lantero.RecordListFragment;
import app.groupmessage.MemberSelectAdapter;
import app.homework.HomeworkAdapter;
import app.valrivo.ValriVoListFragment;
import app.news.NewsListFragment;
import app.notify.PushMessageFragment;
import app.notify.DelayedRunnable;
import app.albumui.ItemAdapter;
import app.onboard.SchoolArrayAdapter;
import app.onboard.SchoolListAdapter;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.search.CursorFilterHost;
import app.cursoradapter.CursorAdapterBase;
import app.util.ItemOrderComparator;

/**
 * Each type from 0 to 15 has its own branch in performFiltering and publishResults, and any other
 * value falls to the default branch, which treats the target as an album adapter;
 * convertResultToString differs from the base class only for type 8.
 */
public final class ListFilter extends Filter {
    /**
     * Fixed at construction and read on every call, so one instance always filters one kind of
     * list; 8 is the cursor search, and values outside 0 to 15 reach the album branch.
     */
    public final int type;
    /**
     * Cast in every branch to the adapter class its type expects, so a mismatched type and target
     * fails with ClassCastException on the first filter, and a null target fails once its fields
     * are read.
     */
    public Filterable target;

    /**
     * Leaves target null while choosing the cursor type 8, so target has to be assigned before
     * filter is first called.
     */
    public ListFilter( ) {
        type = 8;
    }

    /**
     * The caller must pass the adapter whose class matches the branch for this type, since nothing
     * checks the pair here.
     */
    public ListFilter( Filterable f, int type ) {
        this.type = type;
        this.target = f;
    }

    /**
     * Runs off the UI thread; each branch builds a fresh result list, except where noted, and most
     * leave results.count at its default of 0 because publishResults only reads count for type 9.
     */
    @Override
    public final FilterResults performFiltering( CharSequence constraint ) {
        switch( this.type )
        {
            // Album search; constraint must be non-null here, because toString is called before
            // any check.
            default:
            {
                FilterResults results = new FilterResults( );
                ArrayList<Album> searchResult = new ArrayList<>( );
                // An empty keyword passes the adapter's allItems list object itself as the result,
                // not a copy, so after publishing, items and allItems are the same list.
                String keyword = constraint.toString( );

                if( keyword.isEmpty( ) )
                    searchResult = (ArrayList<Album>) ( (ItemAdapter) this.target ).allItems;
                else
                {
                    // Pattern.quote makes the keyword literal and CASE_INSENSITIVE ignores case,
                    // so a keyword "a.b" matches the title "A.B Trip" but not "axb"; the pattern
                    // is rebuilt for each album with the same result.
                    for( Album data : (ArrayList<Album>) ( (ItemAdapter) this.target ).allItems )
                        if( Pattern.compile( Pattern.quote( keyword ), Pattern.CASE_INSENSITIVE ).matcher( data.title ).find( ) )
                            searchResult.add( data );
                }
                // Only values is set; count stays 0, which the default publish branch never reads.
                results.values = searchResult;
                return results;
            }

            case 0:
            {
                ArrayList<DiaryArticleSummary> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                // A null or empty query copies every item, so publishing restores the full list in
                // its original order.
                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    // Lowercases the query and strips all whitespace, so "Maths Test" becomes
                    // "mathstest"; each field is passed to C1_2.B with the same "\\s" and ""
                    // arguments and this pattern.
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    for( DiaryArticleSummary item : (ArrayList<DiaryArticleSummary>) adapter.allItems )
                    {
                        // Looked up from the fragment's recordStore with the item's subjectId and
                        // the fragment's studentId, so adapter.fragment must be a HomePageFragment
                        // for this type.
                        String showClassName = ( (HomePageFragment) adapter.fragment ).recordStore.getHomeworkTitle( item.subjectId, ( (HomePageFragment) adapter.fragment ).studentId );
                        // The item's text is tried first and the looked-up title only when that
                        // fails; the else keeps each item from being added twice.
                        if( C1_2.B( item.text, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                        else if( C1_2.B( showClassName, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                    }
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 1:
            {
                ArrayList<DiaryHomework> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Only the text field is tested, with no title lookup as in type 0.
                    for( DiaryHomework item : (ArrayList<DiaryHomework>) adapter.allItems )
                        if( C1_2.B( item.text, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 2:
            {
                ArrayList<CheckedOutBook> searchResult = new ArrayList<>( );
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;

                // Types 2 to 4 read filteredItems rather than allItems, so an empty query returns
                // a copy of whatever filteredItems holds at the time of the call.
                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.filteredItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Checked-out books are tested on bookTitle only.
                    for( CheckedOutBook item : (ArrayList<CheckedOutBook>) adapter.filteredItems )
                        if( C1_2.B( item.bookTitle, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 3:
            {
                ArrayList<ItemFine> searchResult = new ArrayList<>( );
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.filteredItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Fines are tested on their bookTitle, read from the same filteredItems list.
                    for( ItemFine item : (ArrayList<ItemFine>) adapter.filteredItems )
                        if( C1_2.B( item.bookTitle, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 4:
            {
                ArrayList<Message2> searchResult = new ArrayList<>( );
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.filteredItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Same adapter class and field as types 2 and 3, with the list cast to
                    // Message2 items.
                    for( Message2 item : (ArrayList<Message2>) adapter.filteredItems )
                        if( C1_2.B( item.bookTitle, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 5:
            {
                ArrayList<NoticeItem> searchResult = new ArrayList<>( );
                RecordAdapter adapter = (RecordAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Notices are tested on title only; allItems is read as a List here, so any
                    // List implementation works as the source.
                    for( NoticeItem item : (List<NoticeItem>) adapter.allItems )
                        if( C1_2.B( item.title, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 6:
            {
                // The new list is installed as adapter.filteredSections before it is filled, and
                // this same object is returned as results.values, so the adapter sees it grow
                // during filtering.
                ArrayList maps = new ArrayList<>( );
                MemberSelectAdapter adapter = (MemberSelectAdapter) this.target;
                adapter.filteredSections = maps;
                ArrayList<LinkedHashMap<Integer, ArrayList<GroupItem>>> dummy = new ArrayList<>( );

                // Each of the three sections is copied, so filtering never changes
                // allSections. The adapter must hold exactly three, at indices 0 to 2.
                LinkedHashMap<Integer, ArrayList<GroupItem>> m0 = new LinkedHashMap<>( (Map<Integer, ArrayList<GroupItem>>) adapter.allSections.get( 0 ) );
                LinkedHashMap<Integer, ArrayList<GroupItem>> m1 = new LinkedHashMap<>( (Map<Integer, ArrayList<GroupItem>>) adapter.allSections.get( 1 ) );
                LinkedHashMap<Integer, ArrayList<GroupItem>> m2 = new LinkedHashMap<>( (Map<Integer, ArrayList<GroupItem>>) adapter.allSections.get( 2 ) );
                dummy.add( m0 );
                dummy.add( m1 );
                dummy.add( m2 );

                // ready becomes true only for a non-empty query, and the first three checkStates
                // are reset to true on every filter, so checkStates needs at least three slots.
                adapter.ready = constraint != null && constraint.length( ) != 0;
                for( int i = 0; i < 3; i++ )
                    adapter.checkStates[ i ] = true;
                // An empty query publishes the three full section copies unchanged.
                if( constraint == null || constraint.length( ) == 0 )
                    adapter.filteredSections.addAll( dummy );
                else
                {
                    for( int i = 0; i < dummy.size( ); i++ )
                    {
                        LinkedHashMap<Integer, ArrayList<GroupItem>> data = dummy.get( i );
                        // One empty map is added per section before its keys are tested, so
                        // filteredSections index i always lines up with section i, even when
                        // nothing in it matches.
                        adapter.filteredSections.add( new LinkedHashMap<Integer, ArrayList<GroupItem>>( ) );
                        for( int key : data.keySet( ) )
                        {
                            ArrayList<GroupItem> list = data.get( key );
                            // The group is judged first by its first item, so every list must be
                            // non-empty or get(0) throws IndexOutOfBoundsException.
                            GroupItem item = list.get( 0 );

                            // The same normalized query is used for every key, for example "Class
                            // 1A" becomes "class1a".
                            String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                            // The first item's subtitle is tried, then its title; a match stores
                            // the whole list under its key, and the LinkedHashMap keeps the keys
                            // in their original order.
                            if( C1_2.B( item.subtitle, "\\s", "", filterPattern ) )
                                ( (LinkedHashMap) adapter.filteredSections.get( i ) ).put( key, list );
                            else if( C1_2.B( item.title, "\\s", "", filterPattern ) )
                                ( (LinkedHashMap) adapter.filteredSections.get( i ) ).put( key, list );
                            else
                            {
                                // Keep the whole group when any member matches
                                for( GroupItem d : list )
                                {
                                    // Four member fields are tried in order; the break stops at
                                    // the first matching member, since the whole list is already
                                    // stored under the key.
                                    if( C1_2.B( d.description, "\\s", "", filterPattern ) ||
                                            C1_2.B( d.owner, "\\s", "", filterPattern ) ||
                                            C1_2.B( d.note, "\\s", "", filterPattern ) ||
                                            C1_2.B( d.remark, "\\s", "", filterPattern ) )
                                    {
                                        ( (LinkedHashMap) adapter.filteredSections.get( i ) ).put( key, list );
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // The same list installed on the adapter above is handed to publishResults.
                FilterResults results = new FilterResults( );
                results.values = adapter.filteredSections;
                return results;
            }

            case 7:
            {
                ArrayList<BaseEntry> searchResult = new ArrayList<>( );
                HomeworkAdapter adapter = (HomeworkAdapter) this.target;

                // An empty query keeps every displayed entry, of any subclass, while a non-empty
                // one can only keep HomeworkRecord entries.
                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.displayItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    for( BaseEntry item : adapter.displayItems )
                    {
                        // Entries that are not HomeworkRecord are skipped, so they vanish from
                        // results whenever the query is non-empty.
                        if( item instanceof HomeworkRecord )
                        {
                            // The second title is localTitle unless the current language tag is
                            // exactly "en", in which case englishTitle is used; a tag such as "zh"
                            // keeps localTitle.
                            String title2 = ( (HomeworkRecord) item ).localTitle;
                            if( StickerUtils.currentLanguageTag( ).equals( "en" ) )
                                title2 = ( (HomeworkRecord) item ).englishTitle;

                            // entryTitle is tried first and the language-specific title only when
                            // that fails, so no entry is added twice.
                            if( C1_2.B( item.entryTitle, "\\s", "", filterPattern ) )
                                searchResult.add( item );
                            else if( C1_2.B( title2, "\\s", "", filterPattern ) )
                                searchResult.add( item );
                        }
                    }
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 8:
            {
                // The target must be both a CursorFilterHost and a CursorAdapterBase, since
                // publishResults casts it to both.
                CursorFilterHost adapter = (CursorFilterHost) this.target;
                // A null constraint is passed to the query as an empty string.
                String constraintString = constraint == null ? "" : constraint.toString( );
                Cursor cursor = null;
                // Only query while the view is actually shown
                if( adapter.view.getVisibility( ) == View.VISIBLE && adapter.view.getWindowVisibility( ) == View.VISIBLE )
                    try
                    {
                        // getCount is called for its effect only; for a database cursor, this
                        // makes the query run here on the worker thread rather than later on the
                        // UI thread.
                        cursor = adapter.queryCursor( adapter.searchColumn, constraintString );
                        if( cursor != null )
                            cursor.getCount( );
                        else
                            cursor = null;
                    }
                    catch( RuntimeException e )
                    {
                        // A RuntimeException from the query or count is treated as no result, so
                        // publishResults leaves the adapter's current cursor in place.
                        cursor = null;
                    }
                FilterResults results = new FilterResults( );
                if( cursor != null )
                {
                    // A usable cursor reports its row count; otherwise count 0 and null values
                    // tell publishResults to skip the swap.
                    results.count = cursor.getCount( );
                    results.values = cursor;
                }
                else
                {
                    results.count = 0;
                    results.values = null;
                }
                return results;
            }

            case 9:
            {
                // School search for the array adapter; constraint must be non-null here, because
                // toString is called unchecked.
                FilterResults results = new FilterResults( );
                ArrayList<SchoolInfo> searchResult = new ArrayList<>( );
                List<String> schoolNamesList = Arrays.asList( ( (SchoolArrayAdapter) this.target ).schoolNames );
                String queryString = constraint.toString( );
                String queryString2 = queryString.toLowerCase( ).trim( );
                // The trimmed, lowercased query is compared for equality with schoolNames entries,
                // so " ABC School " matches an entry "abc school"; a hit installs the empty list
                // and leaves count 0, which publishResults turns into notifyDataSetInvalidated.
                if( schoolNamesList.contains( queryString2 ) )
                {
                    ( (SchoolArrayAdapter) this.target ).filteredSchools = searchResult;
                    results.values = searchResult;
                }
                else
                {
                    // Any name that contains the trimmed, lowercased query ends the search at once
                    // with the same empty list and count 0.
                    for( String schoolName : ( (SchoolArrayAdapter) this.target ).schoolNames )
                    {
                        String target2 = queryString.toLowerCase( ).trim( );
                        if( schoolName.toLowerCase( ).contains( target2 ) )
                        {
                            ( (SchoolArrayAdapter) this.target ).filteredSchools = searchResult;
                            results.values = searchResult;
                            return results;
                        }
                    }

                    // The sorted search uses the untrimmed constraint, unlike the name checks
                    // above, so surrounding spaces must appear in the school field to match.
                    String search = constraint.toString( );
                    ArrayList<SchoolInfo> sortedSchools = new ArrayList<>( );
                    // A HashMap has no stable order, so the displayed order comes entirely from
                    // the sort below.
                    HashMap<SchoolInfo, Integer> matchPositions = new HashMap<>( );
                    for( SchoolInfo s : (ArrayList<SchoolInfo>) ( (SchoolArrayAdapter) this.target ).allSchools )
                    {
                        // The English name, then the Chinese name, then the code are tried, and
                        // the first that matches gives the recorded start; for example "ham" in
                        // "Sham Tseng School" is stored as 1, and schools matching none are left
                        // out.
                        Matcher nameMatcher = Pattern.compile( Pattern.quote( search ), Pattern.CASE_INSENSITIVE ).matcher( s.englishName );
                        Matcher altNameMatcher = Pattern.compile( Pattern.quote( search ), Pattern.CASE_INSENSITIVE ).matcher( s.chineseName );
                        Matcher codeMatcher = Pattern.compile( Pattern.quote( search ), Pattern.CASE_INSENSITIVE ).matcher( s.schoolCode );
                        if( nameMatcher.find( ) )
                            matchPositions.put( s, nameMatcher.start( ) );
                        else if( altNameMatcher.find( ) )
                            matchPositions.put( s, altNameMatcher.start( ) );
                        else if( codeMatcher.find( ) )
                            matchPositions.put( s, codeMatcher.start( ) );
                    }

                    // Order the matches by where the query was found
                    ArrayList<Map.Entry<SchoolInfo, Integer>> entries = new ArrayList<>( matchPositions.entrySet( ) );
                    // The entries are ordered by ItemOrderComparator built with 8, then reduced to
                    // their SchoolInfo keys.
                    Collections.sort( entries, new ItemOrderComparator( 8 ) );
                    for( Map.Entry<SchoolInfo, Integer> entry : entries )
                        sortedSchools.add( entry.getKey( ) );

                    ( (SchoolArrayAdapter) this.target ).filteredSchools = sortedSchools;
                    // count is set only on this path, so it alone can lead publishResults to
                    // notifyDataSetChanged.
                    results.values = ( (SchoolArrayAdapter) this.target ).filteredSchools;
                    results.count = ( (SchoolArrayAdapter) this.target ).filteredSchools.size( );
                }
                return results;
            }

            case 10:
            {
                // School search for the list adapter; constraint must be non-null here as well.
                FilterResults results = new FilterResults( );
                ArrayList<SchoolInfo> searchResult = new ArrayList<>( );

                String queryString = constraint.toString( );
                // An empty query returns a new empty list.
                if( queryString.isEmpty( ) )
                {
                    // filteredSchools is not touched here; publishResults later stores this empty
                    // list on the adapter.
                    results.values = searchResult;
                    return results;
                }
                else
                {
                    List<String> schoolNamesList = Arrays.asList( ( (SchoolListAdapter) this.target ).schoolNames );
                    String queryString2 = queryString.toLowerCase( ).trim( );
                    // Same exact-name and substring checks as type 9, each ending with an empty
                    // list installed on the adapter.
                    if( schoolNamesList.contains( queryString2 ) )
                    {
                        ( (SchoolListAdapter) this.target ).filteredSchools = searchResult;
                        results.values = searchResult;
                        return results;
                    }
                    else
                    {
                        for( String n : ( (SchoolListAdapter) this.target ).schoolNames )
                        {
                            String target2 = queryString.toLowerCase( ).trim( );
                            if( n.toLowerCase( ).contains( target2 ) )
                            {
                                ( (SchoolListAdapter) this.target ).filteredSchools = searchResult;
                                results.values = searchResult;
                                return results;
                            }
                        }

                        // Matches keep the order of allSchools, with no sorting; the untrimmed
                        // query is matched literally and without regard to case against the
                        // English name, the Chinese name, then the code.
                        for( SchoolInfo s : (ArrayList<SchoolInfo>) ( (SchoolListAdapter) this.target ).allSchools )
                        {
                            Matcher nameMatcher = Pattern.compile( Pattern.quote( queryString ), Pattern.CASE_INSENSITIVE ).matcher( s.englishName );
                            Matcher altNameMatcher = Pattern.compile( Pattern.quote( queryString ), Pattern.CASE_INSENSITIVE ).matcher( s.chineseName );
                            Matcher codeMatcher = Pattern.compile( Pattern.quote( queryString ), Pattern.CASE_INSENSITIVE ).matcher( s.schoolCode );
                            if( nameMatcher.find( ) )
                                searchResult.add( s );
                            else if( altNameMatcher.find( ) )
                                searchResult.add( s );
                            else if( codeMatcher.find( ) )
                                searchResult.add( s );
                        }
                        ( (SchoolListAdapter) this.target ).filteredSchools = searchResult;
                    }
                }
                // count is never set for this type, and publishResults does not read it.
                results.values = ( (SchoolListAdapter) this.target ).filteredSchools;
                return results;
            }

            case 11:
            {
                ArrayList<ValriVoRecord> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                // An empty query copies every record in its original order.
                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    for( ValriVoRecord item : (ArrayList<ValriVoRecord>) adapter.allItems )
                    {
                        ValriVoRecord r = item;
                        // kind is compared only after the title fails, and then with equals on
                        // kind itself, so kind must be non-null at that point.
                        String kind = r.kind;
                        // A title match wins; otherwise the record matches when the query is part
                        // of the localized label for its kind, so a query inside that label keeps
                        // every record of the kind, and unknown kinds can match only by title.
                        if( C1_2.B( r.title, "\\s", "", filterPattern ) )
                            searchResult.add( r );
                        else if( kind.equals( "bowel" ) )
                        {
                            if( ( (ValriVoListFragment) adapter.fragment ).getString( R.string.medical_caring_bowel ).toLowerCase( ).replaceAll( "\\s", "" ).contains( filterPattern ) )
                                searchResult.add( r );
                        }
                        else if( kind.equals( "sleep" ) )
                        {
                            if( ( (ValriVoListFragment) adapter.fragment ).getString( R.string.medical_caring_sleep ).toLowerCase( ).replaceAll( "\\s", "" ).contains( filterPattern ) )
                                searchResult.add( r );
                        }
                        else if( kind.equals( "log" ) )
                        {
                            String name = ( (ValriVoListFragment) adapter.fragment ).getString( R.string.medical_caring_log );
                            // The log label switches to its TW string when
                            // MyApplication.allowedSources contains "TW".
                            if( MyApplication.allowedSources.contains( "TW" ) )
                                name = ( (ValriVoListFragment) adapter.fragment ).getString( R.string.medical_caring_log_tw );
                            if( C1_2.B( name, "\\s", "", filterPattern ) )
                                searchResult.add( r );
                        }
                        else if( kind.equals( "meal" ) )
                        {
                            if( ( (ValriVoListFragment) adapter.fragment ).getString( R.string.medical_caring_meal ).toLowerCase( ).replaceAll( "\\s", "" ).contains( filterPattern ) )
                                searchResult.add( r );
                        }
                    }
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 12:
            {
                ArrayList<BaseEntry> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Entries are tested on entryTitle only, in allItems order.
                    for( BaseEntry item : (ArrayList<BaseEntry>) adapter.allItems )
                    {
                        if( C1_2.B( item.entryTitle, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                    }
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 13:
            {
                ArrayList<ListEntry> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // Entries are tested on itemName only.
                    for( ListEntry item : (ArrayList<ListEntry>) adapter.allItems )
                        if( C1_2.B( item.itemName, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 14:
            {
                ArrayList<TransactionRecord> searchResult = new ArrayList<>( );
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // The description is normalized inline; for example, with "Book Fee" and the
                    // query "k f", "bookfee" contains "kf", so the record is kept; description
                    // must be non-null.
                    for( TransactionRecord item : (ArrayList<TransactionRecord>) adapter.allItems )
                        if( item.description.toLowerCase( ).replaceAll( "\\s", "" ).contains( filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }

            case 15:
            {
                ArrayList<PushMessage> searchResult = new ArrayList<>( );
                RecordAdapter adapter = (RecordAdapter) this.target;

                if( constraint == null || constraint.length( ) == 0 )
                    searchResult.addAll( adapter.allItems );
                else
                {
                    String filterPattern = constraint.toString( ).toLowerCase( ).replaceAll( "\\s", "" );
                    // The title is tried, then the subtitle; the else keeps each message from
                    // being added twice.
                    for( PushMessage item : (List<PushMessage>) adapter.allItems )
                        if( C1_2.B( item.title, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                        else if( C1_2.B( item.subtitle, "\\s", "", filterPattern ) )
                            searchResult.add( item );
                }
                FilterResults results = new FilterResults( );
                results.values = searchResult;
                return results;
            }
        }
    }

    /**
     * Runs on the UI thread; results.values must be the object performFiltering built for the same
     * type, and most list types clear adapter.items, refill it, and notify.
     */
    @Override
    public final void publishResults( CharSequence constraint, FilterResults results ) {
        switch( this.type )
        {
            default:
            {
                // The default branch only swaps the items reference and makes no notify call here.
                ArrayList<Album> sresult = (ArrayList<Album>) results.values;
                ( (ItemAdapter) ( this.target ) ).items = sresult;
            }
            break;

            case 0:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<DiaryArticleSummary> l = (ArrayList<DiaryArticleSummary>) results.values;
                // performFiltering always returns a fresh list for this type, so clearing items
                // cannot empty l before addAll reads it.
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 1:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<DiaryHomework> l = (ArrayList<DiaryHomework>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 2:
            {
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;
                ArrayList<CheckedOutBook> l = (ArrayList<CheckedOutBook>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 3:
            {
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;
                ArrayList<ItemFine> l = (ArrayList<ItemFine>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 4:
            {
                LibraryItemAdapter adapter = (LibraryItemAdapter) this.target;
                ArrayList<Message2> m = (ArrayList<Message2>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( m );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 5:
            {
                RecordAdapter adapter = (RecordAdapter) this.target;
                ArrayList<NoticeItem> l = (ArrayList<NoticeItem>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                // The footer is updated after notifyDataSetChanged, so it reflects the new item
                // count.
                adapter.notifyDataSetChanged( );

                ( (RecordListFragment) adapter.fragmentOrFilter ).updateFooter( );
            }
            break;

            case 6:
            {
                MemberSelectAdapter adapter = (MemberSelectAdapter) this.target;
                // sectionMaps keeps its object identity and is refilled; results.values must hold
                // at least three section maps.
                adapter.sectionMaps.clear( );
                ArrayList<LinkedHashMap<Integer, ArrayList<GroupItem>>> newSections = (ArrayList<LinkedHashMap<Integer, ArrayList<GroupItem>>>) results.values;
                ArrayList<LinkedHashMap<Integer, ArrayList<GroupItem>>> dummy = new ArrayList<>( );
                // Shallow copies keep later changes to filteredSections maps out of sectionMaps,
                // though the GroupItem lists inside stay shared.
                LinkedHashMap<Integer, ArrayList<GroupItem>> m0 = new LinkedHashMap<>( newSections.get( 0 ) );
                LinkedHashMap<Integer, ArrayList<GroupItem>> m1 = new LinkedHashMap<>( newSections.get( 1 ) );
                LinkedHashMap<Integer, ArrayList<GroupItem>> m2 = new LinkedHashMap<>( newSections.get( 2 ) );
                dummy.add( m0 );
                dummy.add( m1 );
                dummy.add( m2 );

                adapter.sectionMaps.addAll( dummy );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 7:
            {
                HomeworkAdapter adapter = (HomeworkAdapter) this.target;
                ArrayList<BaseEntry> l = (ArrayList<BaseEntry>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 8:
            {
                CursorAdapterBase adapter = (CursorAdapterBase) this.target;
                Cursor oldCursor = adapter.cursor;
                // The cursor is swapped only for a non-null cursor that differs from the current
                // one, so a failed or hidden query keeps the old rows on screen.
                if( results.values != null && results.values != oldCursor )
                {
                    Cursor newCursor = (Cursor) results.values;
                    ( (CursorFilterHost) adapter ).swapCursor( newCursor );
                }
            }
            break;

            case 9:
            {
                SchoolArrayAdapter adapter = (SchoolArrayAdapter) this.target;
                // count is positive only from the sorted search path of type 9; every other result
                // invalidates the list.
                if( results != null && results.count > 0 )
                    adapter.notifyDataSetChanged( );
                else
                    adapter.notifyDataSetInvalidated( );
            }
            break;

            case 10:
            {
                // The published list replaces filteredSchools, including the empty list from an
                // empty query.
                ArrayList<SchoolInfo> s = (ArrayList<SchoolInfo>) results.values;

                ( (SchoolListAdapter) this.target ).filteredSchools = s;
                ( (SchoolListAdapter) this.target ).notifyDataSetChanged( );
            }
            break;

            case 11:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<ValriVoRecord> l = (ArrayList<ValriVoRecord>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                // Footer visibility is recomputed after the refill, from the fragment the adapter
                // holds.
                adapter.notifyDataSetChanged( );
                ( (ValriVoListFragment) adapter.fragment ).updateFooterVisibility( );
            }
            break;

            case 12:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<BaseEntry> l = (ArrayList<BaseEntry>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );

                ( (NewsListFragment) adapter.fragment ).updateFooter( );
            }
            break;

            case 13:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<ListEntry> l = (ArrayList<ListEntry>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 14:
            {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) this.target;
                ArrayList<TransactionRecord> l = (ArrayList<TransactionRecord>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );
                adapter.notifyDataSetChanged( );
            }
            break;

            case 15:
            {
                RecordAdapter adapter = (RecordAdapter) this.target;
                ArrayList<PushMessage> l = (ArrayList<PushMessage>) results.values;
                adapter.items.clear( );
                adapter.items.addAll( l );

                adapter.notifyDataSetChanged( );

                // For this type, the adapter's filterOrFragment must be a PushMessageFragment.
                PushMessageFragment fragment = (PushMessageFragment) adapter.filterOrFragment;
                // DelayedRunnable built with 0 and this filter is posted to run 200 ms later on
                // the list view; updateFooter below runs at once, before it.
                fragment.listView.postDelayed( new DelayedRunnable( 0, this ), 200L );

                fragment.updateFooter( );
            }
            break;
        }
    }

    /**
     * Only the cursor type converts a result through its host; all other types use Filter's
     * default conversion.
     */
    @Override
    public CharSequence convertResultToString( Object resultValue ) {
        switch( this.type )
        {
            default:
                return super.convertResultToString( resultValue );

            case 8:
            {
                // For type 8, each result value is a Cursor row passed on to the host's
                // convertCursorToString.
                Cursor cursor = (Cursor) resultValue;
                return ( (CursorFilterHost) (CursorAdapterBase) this.target ).convertCursorToString( cursor );
            }
        }
    }
}
