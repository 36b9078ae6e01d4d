// Stand-in for FirebaseUI Storage's FirebaseImageLoader (not served here): a Glide 3 loader that
// opens the local file a StorageReference names.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final StorageReference reference, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream mStream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // Opens a local file the reference names, whereas FirebaseUI's loader streams the
                // object from Firebase Storage.
                mStream = new FileInputStream(reference.getFile());
                return mStream;
            }

            @Override
            public void cleanup() {
                try {
                    if (mStream != null) mStream.close();
                } catch (IOException ignored) {
                }
            }

            @Override
            public String getId() {
                return reference.getFile().getPath();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
