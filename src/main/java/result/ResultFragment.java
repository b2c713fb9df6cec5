/*
 * newInstance stores the image location as a string argument, and onCreateView parses it back into
 * one Uri that both button listeners capture. The page therefore has to be created through
 * newInstance. The host learns of a close only by listening on the parent fragment manager for the
 * key the close button posts.
 */
package result;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.obvivex.lib.bitmap.output.share.ShareMore;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * The result page of a saved picture: shows it and shares it through the system's share sheet.
 * Closing removes the page and posts the fragment result "req_result" to its host.
 */
public class ResultFragment extends Fragment {
    private static final String ARG_URI = "image_uri";

    /**
     * Use this factory rather than the bare constructor: onCreateView calls requireArguments,
     * which throws when no arguments were set.
     */
    public static ResultFragment newInstance(String imageUri) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_fragment_result, container, false);
        // If the argument is missing, getString returns null and Uri.parse throws, so the string
        // must be present.
        final Uri uri = Uri.parse(requireArguments().getString(ARG_URI));
        ((ImageView) view.findViewById(R.id.result_image)).setImageURI(uri);
        view.findViewById(R.id.result_share).setOnClickListener(v -> ShareMore.share(requireActivity(), uri));
        view.findViewById(R.id.result_close).setOnClickListener(v -> {
            // The empty Bundle carries no data; the key alone tells the host that the page closed.
            getParentFragmentManager().setFragmentResult("req_result", new Bundle());
            // commit, not commitNow, so the removal runs later on the main thread, after this
            // click handler returns.
            getParentFragmentManager().beginTransaction().remove(this).commit();
        });
        return view;
    }
}
