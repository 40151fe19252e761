package com.brarara.camera.ui;

/**
 * Callback that receives the newly chosen SceneType.
 */
public interface SceneTypeListener {
    void onSceneTypeChanged(SceneType sceneType);
}
