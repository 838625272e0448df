// Stand-in for the host app's start-up of its shared libraries (here: image loading).
package com.jingdong.common.auraSetting;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class AuraGlobalSetting {
    public static void initJdMallBaseApplication(Application application) {
        // Buffer memory chunks need no native image pipeline code.
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
