package app.editor;

import com.alvaza.Music;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.caption.CaptionObject;
import com.dordavia.fragment.AudioInfo;
import com.dordavia.model.CollageInfo;
import com.dordavia.model.MOInfo;
import com.dordavia.model.SoundInfo;
import com.dordavia.model.StickerInfo;
import com.dordavia.model.WordInfo;

import app.editor.store.ModelCache;
import app.editor.store.PendingItems;
import app.editor.store.StickerStore;
import app.editor.util.CollageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton-style editing timeline holding every track (captions, stickers, overlays, collages,
 * audio, sounds, music) of the project being edited.
 */
public class Timeline {

    public static Timeline instance = new Timeline();

    public static double unsetValue = -1;

    public int currentTime;

    public Music music;
    public int musicStart = 0;
    public int musicTrimEnd = 0;

    public ArrayList<WordInfo> words;

    public ArrayList<StickerInfo> stickers;

    public ArrayList<MOInfo> overlays;

    public ArrayList<CollageInfo> collages;

    public ArrayList<AudioInfo> audios;

    public ArrayList<SoundInfo> sounds;
    public ArrayList<SoundInfo> extraSounds;

    public Timeline() {
        words = new ArrayList<>();

        stickers = new ArrayList<>();

        overlays = new ArrayList<>();

        collages = new ArrayList<>();

        audios = new ArrayList<>();

        sounds = new ArrayList<>();
        extraSounds = new ArrayList<>();
    }

    public ArrayList<CollageInfo> getCollagesUntilNow() {
        return clipCollagesTo(CollageUtils.toSeconds(currentTime));
    }

    /**
     * Drops every item that ends after the given time and shortens the music so it stops there.
     * The time is in milliseconds, the same unit currentTime uses.
     */
    public void trimAfter(int time){

        // An explicit iterator is used so removal during the walk does not throw
        // ConcurrentModificationException.
        for (Iterator<SoundInfo> iterator = sounds.iterator(); iterator.hasNext();) {
            SoundInfo value = iterator.next();
            if(value.c > time){
                value.c();
                iterator.remove();
            }
        }
        // Index loops step back one after a removal so the element shifted into slot i is still
        // checked.
        for (int i = 0; i < audios.size(); i++){
            AudioInfo audio =audios.get(i);
            if(audio.c > time){
                if(audio.f != null){
                    audio.f = null;
                }
                audios.remove(i);
                i--;
            }
        }

        for(int i = 0; i < words.size(); i++){
            WordInfo word = words.get(i);
            if(word.c() > time){
                words.remove(i);
                i--;
            }
        }

        for(int i = 0; i < stickers.size(); i++){
            StickerInfo sticker = stickers.get(i);
            if(sticker.v > time){
                stickers.remove(i);
                i--;
            }
        }

        if(music != null){
            // Music is stored in seconds, so its bounds are converted before comparing. For
            // example, a start of 3.5 s becomes 3500 ms.
            if(CollageUtils.toMillis(music.getTimelineStart()) > time){
                music = null;
            }else if(CollageUtils.toMillis(music.getTimelineEnd()) > time){
                // Music that started before the cut but runs past it is truncated to end exactly
                // at the cut.
                music.setTimelineRange(music.getTimelineStart(), CollageUtils.toSeconds(time));
            }
        }
    }

    /**
     * Copies entries into the existing list, so the caller's list is not kept. A null or empty
     * argument leaves the track empty.
     */
    public void setSounds(ArrayList<SoundInfo> value){
        sounds.clear();
        if(value != null && value.size() > 0){
            sounds.addAll(value);
        }
    }

    /**
     * Keeps stickers whose field v is at or before currentTime. Null entries are skipped.
     */
    public ArrayList<StickerInfo> getStickersUpTo(){
        int time = currentTime;
        ArrayList<StickerInfo> stickersToTime = new ArrayList<>();
        if(stickers != null && stickers.size() > 0){
            for(StickerInfo sticker : stickers){
                if(sticker != null && sticker.v <= time){
                    stickersToTime.add(sticker);
                }
            }
        }
        return stickersToTime;
    }

    /**
     * Items already started by currentTime are returned. One still running is copied and the copy
     * is cut, so the stored sticker keeps its full length.
     */
    public ArrayList<StickerInfo> getStickersAtTime(){
        int time = currentTime;
        ArrayList<StickerInfo> stickersAtTime = new ArrayList<>();
        for(int i = 0, n = stickers.size(); i < n; i++){
            StickerInfo s = stickers.get(i);
            if(s.u < time){
                StickerInfo st = s;
                if(s.v > time){
                    st = new StickerInfo(s);
                    st.f(time);
                }
                stickersAtTime.add(st);
            }
        }
        return stickersAtTime;
    }

    /**
     * Unlike the other getters, this mutates a collage that is still running at the cut in place
     * instead of copying it. The time here is in seconds.
     */
    public ArrayList<CollageInfo> clipCollagesTo(float time){
        ArrayList<CollageInfo> clippedCollages = new ArrayList<>();
        for(int i = 0, n = collages.size(); i < n; i++){
            CollageInfo collage = collages.get(i);
            MediaObject mo = collage.b;
            if(mo.getTimelineFrom() < time){
                if(mo.getTimelineTo() > time){
                    collage.a(mo.getTimelineFrom(), time);
                }
                clippedCollages.add(collage);
            }
        }
        return clippedCollages;
    }

    /**
     * Throws on a null list, unlike setSounds.
     */
    public void setCollages(List<CollageInfo> collages) {
        this.collages.clear();
        this.collages.addAll(collages);
    }

    /**
     * Returns audio started before currentTime. A running clip is copied and its end field c is
     * set to the cut, and the original is left untouched.
     */
    public ArrayList<AudioInfo> getAudiosAtTime(){
        int time = currentTime;
        ArrayList<AudioInfo> audiosClipped = new ArrayList<>();
        for(int i = 0, n = audios.size(); i < n; i++){
            AudioInfo audio = audios.get(i);
            if(audio.b < time){
                AudioInfo a = audio;
                if(audio.c > time){
                    a = new AudioInfo(audio);
                    a.c = time;
                }
                audiosClipped.add(a);
            }
        }
        return audiosClipped;
    }

    public ArrayList<WordInfo> getWordsAtTime(){
        int time = currentTime;
        ArrayList<WordInfo> wordsToTime = new ArrayList<>();
        for(int i =0, n = words.size(); i < n; i++){
            WordInfo word = words.get(i);
            if(word.b() < time){
                WordInfo w = word;
                if(w.c() > time){
                    w = new WordInfo(word);
                    w.r(time);
                }
                wordsToTime.add(w);
            }
        }
        return wordsToTime;
    }

    public void setExtraSounds(ArrayList<SoundInfo> value){
        extraSounds.clear();
        if(value != null && value.size() > 0){
            extraSounds.addAll(value);
        }
    }

    /**
     * The end is passed negated. The trim amount goes in as a negative seconds value, so
     * musicTrimEnd 2000 ms becomes -2.0. Calling this also resets the music's range and its 1.5 s
     * fades each time.
     */
    public Music getMusicClip(){
        if(music != null){
            music.setTimelineRange(CollageUtils.toSeconds(musicStart), -CollageUtils.toSeconds(musicTrimEnd));
            music.setFadeInOut(1.5f, 1.5f);
        }

        return music;
    }

    public void setAudios(ArrayList<AudioInfo> audios) {
        this.audios.clear();
        this.audios.addAll(audios);
    }

    /**
     * Releases every track's resources and the shared stores (model cache, sticker store, pending
     * items), leaving an empty timeline that can be reused.
     */
    public void clear(){

        int size = words.size();
        for(int i = 0; i < size; i++){
            WordInfo wi = words.get(i);
            if(wi.q != null){
                // Captions and overlays own native objects, which are recycled before the lists
                // are dropped.
                wi.q.recycle();
            }
        }
        words.clear();

        size = overlays.size();
        for(int i = 0; i < size; i++){
            MOInfo oi = overlays.get(i);
            if(oi.d != null){
                oi.d.recycle();
            }
        }
        overlays.clear();

        ModelCache.getInstance().clear();
        StickerStore.getInstance().clear();
        PendingItems.items.clear();

        if(music != null){
            music = null;
        }

        size = audios.size();
        for(int i = 0; i < size; i++){
            AudioInfo ai = audios.get(i);
            if(ai.f != null){
                ai.f = null;
            }
        }
        audios.clear();

        for (SoundInfo value : sounds) {
            value.c();
        }
        sounds.clear();
        for (SoundInfo extraSound : extraSounds) {
            extraSound.c();
        }
        extraSounds.clear();

        size = stickers.size();
        for(int i = 0; i < size; i++){
            StickerInfo si = stickers.get(i);
            // Throws if a sticker's D list is null.
            si.D.clear();
        }
        stickers.clear();

        collages.clear();
    }

    public ArrayList<SoundInfo> getSoundsAtTime(){
        int time = currentTime;
        ArrayList<SoundInfo> soundsToAdd = new ArrayList<>();
        for(int i = 0, n = sounds.size(); i < n; i++){
            SoundInfo sound = sounds.get(i);
            if(sound.b < time){
                SoundInfo s = sound;
                if(sound.c > time){
                    s = new SoundInfo(sound);
                    s.c = time;
                }
                soundsToAdd.add(s);
            }
        }
        return soundsToAdd;
    }

    /**
     * Only captions that have fully ended by currentTime are returned. A caption spanning the cut
     * is trimmed in place but not added to the result.
     */
    public ArrayList<CaptionObject> getCaptionsAtTime() {
        ArrayList<CaptionObject> captionsAtTime = new ArrayList<>();

        if(words != null && words.size() > 0){
            for (WordInfo word : words) {
                if (word.c() <= currentTime) {
                    captionsAtTime.add(word.q);
                    continue;
                }
                // a caption still running at the current time is cut there
                if(word.b() < currentTime && currentTime <= word.c()) {
                    word.r(currentTime);
                }
            }
        }

        return captionsAtTime;
    }

    public ArrayList<SoundInfo> getExtraSoundsAtTime() {
        int time = currentTime;
        ArrayList<SoundInfo> extraSoundsAtTime = new ArrayList<>();
        for(int i = 0, n = extraSounds.size(); i < n; i++){
            SoundInfo extraSound = extraSounds.get(i);
            if(extraSound.b < time){
                SoundInfo s = extraSound;
                if(extraSound.c > time){
                    s = new SoundInfo(extraSound);
                    s.c = time;
                }
                extraSoundsAtTime.add(s);
            }
        }
        return extraSoundsAtTime;
    }

    public ArrayList<MOInfo> getOverlaysAtTime(){
        // Widened to long because longToSeconds takes a long.
        long time = currentTime;
        ArrayList<MOInfo> overlaysAtCut = new ArrayList<>();
        for(int i = 0, n = overlays.size(); i < n; i++){
            MOInfo oi = this.overlays.get(i);
            if(oi.b() < time){
                MOInfo oInfo = oi;
                if(oi.c() > time){
                    oInfo = new MOInfo(oi);
                    // The DewatermarkObject reference comes from the MOInfo copy, so whether the
                    // original's range changes too depends on that copy constructor.
                    DewatermarkObject  go = oInfo.d;
                    go.setTimelineRange(go.getTimelineStart(), CollageUtils.longToSeconds(time), true);
                    // Marks the overlay as having been cut at the current time.
                    oInfo.c = true;
                }
                overlaysAtCut.add(oInfo);
            }
        }
        return overlaysAtCut;
    }

    public void setStickers(ArrayList<StickerInfo> stickers) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
    }

    /**
     * Same rule as getCaptionsAtTime: only finished overlays are returned, and a running one is
     * cut in place and left out.
     */
    public ArrayList<DewatermarkObject> getWatermarkObjects(){
        ArrayList<DewatermarkObject> gObjects = new ArrayList<>();
        if(overlays != null && overlays.size() > 0){
            for (MOInfo overlay : overlays) {
                if (overlay.c() <= currentTime) {
                    gObjects.add(overlay.d);
                    continue;
                }
                long ovlStart = overlay.b();
                long time = currentTime;
                // an overlay still running at the current time is cut there
                if (ovlStart < time && time <= overlay.c()) {
                    overlay.d.setTimelineRange(overlay.d.getTimelineStart(), CollageUtils.longToSeconds(time), true);
                    overlay.c = true;
                }
            }
        }
        return gObjects;
    }
}
