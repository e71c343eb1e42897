package com.zalrivan.watches.a8955;

import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.zalrivan.watches.a8955.application.LoongApplication;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's own Application with the host adaptations Robolectric needs (robolectric.properties
 * names it): SoLoader in test mode, since Robolectric gives no native library dir, Fresco on Java heap
 * memory chunks, since its native pool has no library here, and a mounted storage card.
 */
public class TestLoongApplication extends LoongApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
