/*
 * Shows the about screen's single text view and keeps it in step with the observable text held by
 * SlideshowViewModel, with the fragment itself as the lifecycle owner for updates.
 */
package com.lanlelia.calculatorbin.ui.slideshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.core.base.ui.slideshow.SlideshowViewModel;

public class SlideshowFragment extends Fragment {

    public SlideshowViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {
        // A ViewModelProvider scoped to this fragment returns the same ViewModel instance across
        // configuration changes, so the text survives rotation.
        viewModel =
                new ViewModelProvider(this).get(SlideshowViewModel.class);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(com.lanlelia.calculatorbin.R.layout.fragment_about, container, false);
        final TextView textView = root.findViewById(com.lanlelia.calculatorbin.R.id.text_slideshow);
        viewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Runs for each new text value while the fragment is active.
                textView.setText(s);
            }
        });
        return root;
    }
}
