package app.editor;

import com.alvaza.models.Scene;
import com.dordavia.VideoMaker_Activity;

import app.collage.SceneProvider;

import java.util.ArrayList;
import java.util.List;

public class WordEditCallback implements SceneProvider {
  public final VideoMaker_Activity.EditHandler owner;

  public WordEditCallback(VideoMaker_Activity.EditHandler owner) {
    this.owner = owner;
  }

  @Override
  public List<Scene> getScenes() {
    // Returns a fresh list on each call, so callers may change it without touching sceneList. The
    // Scene objects themselves are shared.
    List<Scene> scenes = new ArrayList<>();
    scenes.addAll(owner.videoMaker.sceneList);
    return scenes;
  }
}
