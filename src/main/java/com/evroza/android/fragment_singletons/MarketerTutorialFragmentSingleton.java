/*
 * Shows one tutorial drawer fragment for an Atom feed entry. The entry's title and content text
 * are passed as arguments on each show. The fragment is created on the first get and reused
 * afterwards.
 */
package com.evroza.android.fragment_singletons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.einmalfel.earl.AtomEntry;
import com.evroza.android.fragments.MarketerTutorialBottomDrawerFragment;

public class MarketerTutorialFragmentSingleton {

    private MarketerTutorialBottomDrawerFragment fragment;
    private static MarketerTutorialFragmentSingleton singleton;

    private MarketerTutorialFragmentSingleton() {
        fragment = new MarketerTutorialBottomDrawerFragment();
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static MarketerTutorialFragmentSingleton get()
    {
        if (singleton == null)
        {
            singleton = new MarketerTutorialFragmentSingleton();
        }

        return singleton;
    }

    public void show(AtomEntry article, FragmentManager fm) {
        Bundle bundle = new Bundle();
        bundle.putString("title", article.getTitle());
        // An entry without content gets an empty string, so the content key is never null; the
        // title is passed as it is and may be null.
        bundle.putString("content", article.content == null ? "" : article.content.value);
        // Each show replaces the whole bundle, so nothing is carried over from the previous entry.
        fragment.setArguments(bundle);
        fragment.show(fm, "");
    }

}
