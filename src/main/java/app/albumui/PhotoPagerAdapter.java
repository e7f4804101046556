/*
 * Pages through a list of photos with one PhotoFragment each, passing the owner's account and
 * student ids plus the photo's two ids as arguments.
 */
package app.albumui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.student.Photo;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList photos;
    public final PhotoPagerFragment owner;

    public PhotoPagerAdapter(PhotoPagerFragment owner, FragmentManager fm, ArrayList photos) {
        super(fm);

        this.owner = owner;
        // This list is the owner's own, so when the owner clears and refills it and then calls
        // notifyDataSetChanged, the change shows in what this adapter counts and builds.
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {

        Photo photo = (Photo)photos.get(position);

        // Fragment
        Fragment fragment = new PhotoFragment();

        // Pass arguments
        Bundle args = new Bundle();
        args.putInt("AppAccountID", owner.accountId);
        args.putInt("AppStudentID", owner.studentId);
        args.putInt("AppPhotoID", photo.appPhotoId);
        args.putInt("PhotoID", photo.photoId);
        fragment.setArguments(args);

        return fragment;
    }
}
