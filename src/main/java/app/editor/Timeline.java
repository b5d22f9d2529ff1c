/*
 * Holds the editor's timeline state: lists of words, stickers, overlays, collages, recorded audio
 * and sounds, plus one background music clip, around a shared currentTime cut point. The AtTime
 * getters return items starting before currentTime and copy any that run past it, ending the copy
 * at the cut, while getCaptionsAtTime, getWatermarkObjects and clipCollagesTo shorten stored items
 * in place. trimAfter drops items ending after a given time, and clear recycles or releases held
 * resources and also empties the model cache, sticker store and pending items.
 */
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
import app.editor.media.CollageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Timeline {

    /**
     * Shared instance created at class load; the constructor is public, so separate instances can
     * also exist.
     */
    public static Timeline instance = new Timeline();

    public static double unsetValue = -1;

    /**
     * Cut time, treated as milliseconds: getCollagesUntilNow passes it through intMsToSeconds
     * before comparing it with collage times.
     */
    public int currentTime;

    public Music music;
    /**
     * musicStart and musicTrimEnd are millisecond offsets that getMusicClip converts to seconds
     * each time it sets the clip's range.
     */
    public int musicStart = 0;
    public int musicTrimEnd = 0;

    public ArrayList<WordInfo> words;

    public ArrayList<StickerInfo> stickers;

    public ArrayList<MOInfo> overlays;

    public ArrayList<CollageInfo> collages;

    public ArrayList<AudioInfo> audios;

    public ArrayList<SoundInfo> sounds;
    public ArrayList<SoundInfo> extraSounds;

    /**
     * Every list starts empty and non-null, so the getters can iterate them without null checks.
     */
    public Timeline() {
        words = new ArrayList<>();

        stickers = new ArrayList<>();

        overlays = new ArrayList<>();

        collages = new ArrayList<>();

        audios = new ArrayList<>();

        sounds = new ArrayList<>();
        extraSounds = new ArrayList<>();
    }

    /**
     * Delegates to clipCollagesTo, which shortens the stored collages themselves rather than
     * copies.
     */
    public ArrayList<CollageInfo> getCollagesUntilNow() {
        return clipCollagesTo(CollageUtils.intMsToSeconds(currentTime));
    }

    /**
     * Removes every item ending after time and clips or drops the music clip. Sounds, audio,
     * words, stickers and overlays compare their ends with time directly, while collage ends and
     * music bounds go through millisecond and second conversion first. With time 5000, a sound
     * ending at 6000 is released and removed, but a word ending at 5000 stays.
     */
    public void trimAfter(int time){

        // The iterator's remove lets each sound be released and removed in one pass without
        // skipping the next element.
        for (Iterator<SoundInfo> iterator = sounds.iterator(); iterator.hasNext();) {
            SoundInfo value = iterator.next();
            if(value.end > time){
                value.release();
                iterator.remove();
            }
        }
        for (int i = 0; i < audios.size(); i++){
            AudioInfo audio =audios.get(i);
            if(audio.endRecordTime > time){
                if(audio.music != null){
                    audio.music = null;
                }
                // Decrementing i after a removal rechecks the element that shifted into this
                // index; without it, the second of two adjacent late items would be skipped.
                audios.remove(i);
                i--;
            }
        }

        for(int i = 0; i < words.size(); i++){
            WordInfo word = words.get(i);
            if(word.getEnd() > time){
                words.remove(i);
                i--;
            }
        }

        for(int i = 0; i < stickers.size(); i++){
            StickerInfo sticker = stickers.get(i);
            if(sticker.end > time){
                stickers.remove(i);
                i--;
            }
        }

        for(int i = 0; i < overlays.size(); i++){
            MOInfo overlay = overlays.get(i);
            if(overlay.getEnd() > time){
                overlays.remove(i);
                i--;
            }
        }

        for(int i = 0; i < collages.size(); i++){
            CollageInfo collage = collages.get(i);
            if(collage.media.getTimelineTo() > CollageUtils.intMsToSeconds(time)){
                collages.remove(i);
                i--;
            }
        }

        // Music starting after time is dropped; music that starts before time but ends after it is
        // shortened to end at time, so a start of 3 s, an end of 8 s and a time of 5000 gives a
        // range of 3 s to 5 s.
        if(music != null){
            if(CollageUtils.secondsToMs(music.getTimelineStart()) > time){
                music = null;
            }else if(CollageUtils.secondsToMs(music.getTimelineEnd()) > time){
                music.setTimelineRange(music.getTimelineStart(), CollageUtils.intMsToSeconds(time));
            }
        }
    }

    /**
     * Copies the given elements into the existing list, so a null or empty argument just clears
     * it, and later changes to the caller's list are not seen.
     */
    public void setSounds(ArrayList<SoundInfo> value){
        sounds.clear();
        if(value != null && value.size() > 0){
            sounds.addAll(value);
        }
    }

    /**
     * Keeps stickers whose end is at or before currentTime. Null entries are skipped.
     */
    public ArrayList<StickerInfo> getStickersUpTo(){
        int time = currentTime;
        ArrayList<StickerInfo> stickersToTime = new ArrayList<>();
        if(stickers != null && stickers.size() > 0){
            for(StickerInfo sticker : stickers){
                if(sticker != null && sticker.end <= time){
                    stickersToTime.add(sticker);
                }
            }
        }
        return stickersToTime;
    }

    /**
     * Returns stickers starting before currentTime; a sticker still running is copied and the copy
     * ends at currentTime, so the stored sticker keeps its length. A sticker spanning 1000 to 4000
     * with currentTime 2500 gives a copy ending at 2500, and one starting at 2500 is left out.
     */
    public ArrayList<StickerInfo> getStickersAtTime(){
        int time = currentTime;
        ArrayList<StickerInfo> stickersAtTime = new ArrayList<>();
        for(int i = 0, n = stickers.size(); i < n; i++){
            StickerInfo s = stickers.get(i);
            if(s.start < time){
                StickerInfo st = s;
                if(s.end > time){
                    st = new StickerInfo(s);
                    st.setEnd(time);
                }
                stickersAtTime.add(st);
            }
        }
        return stickersAtTime;
    }

    /**
     * Unlike the AtTime getters, the stored collage itself is shortened and added, not a copy;
     * time is in seconds, and collages starting at or after it are omitted.
     */
    public ArrayList<CollageInfo> clipCollagesTo(float time){
        ArrayList<CollageInfo> clippedCollages = new ArrayList<>();
        for(int i = 0, n = collages.size(); i < n; i++){
            CollageInfo collage = collages.get(i);
            MediaObject mo = collage.media;
            if(mo.getTimelineFrom() < time){
                if(mo.getTimelineTo() > time){
                    collage.setTimelineRange(mo.getTimelineFrom(), time);
                }
                clippedCollages.add(collage);
            }
        }
        return clippedCollages;
    }

    /**
     * Replaces the contents with the given collages; a null argument makes addAll throw
     * NullPointerException after the list is already cleared.
     */
    public void setCollages(List<CollageInfo> collages) {
        this.collages.clear();
        this.collages.addAll(collages);
    }

    /**
     * Returns audio started before currentTime. A running clip is copied and its end is
     * set to the cut, and the original is left untouched.
     */
    public ArrayList<AudioInfo> getAudiosAtTime(){
        int time = currentTime;
        ArrayList<AudioInfo> audiosClipped = new ArrayList<>();
        for(int i = 0, n = audios.size(); i < n; i++){
            AudioInfo audio = audios.get(i);
            if(audio.startRecordTime < time){
                AudioInfo a = audio;
                if(audio.endRecordTime > time){
                    a = new AudioInfo(audio);
                    a.endRecordTime = time;
                }
                audiosClipped.add(a);
            }
        }
        return audiosClipped;
    }

    /**
     * Same copy-and-cut rule as getStickersAtTime, applied to words through the WordInfo copy
     * constructor.
     */
    public ArrayList<WordInfo> getWordsAtTime(){
        int time = currentTime;
        ArrayList<WordInfo> wordsToTime = new ArrayList<>();
        for(int i =0, n = words.size(); i < n; i++){
            WordInfo word = words.get(i);
            if(word.getStart() < time){
                WordInfo w = word;
                if(w.getEnd() > time){
                    w = new WordInfo(word);
                    w.setEnd(time);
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
     * Applies musicStart and musicTrimEnd on every call and returns the same Music object with a
     * 1.5 s fade in and out; the range end is passed as the trim end in seconds, negated. Returns
     * null when no music is set.
     */
    public Music getMusicClip(){
        if(music != null){
            music.setTimelineRange(CollageUtils.intMsToSeconds(musicStart), -CollageUtils.intMsToSeconds(musicTrimEnd));
            music.setFadeInOut(1.5f, 1.5f);
        }

        return music;
    }

    public void setAudios(ArrayList<AudioInfo> audios) {
        this.audios.clear();
        this.audios.addAll(audios);
    }

    /**
     * Frees resources before dropping references: word captions and overlay media are recycled,
     * sounds and extra sounds are released, and sticker caption lists are cleared before every
     * list is emptied. Music is only set to null.
     */
    public void clear(){

        int size = words.size();
        for(int i = 0; i < size; i++){
            WordInfo wi = words.get(i);
            if(wi.caption != null){
                wi.caption.recycle();
            }
        }
        words.clear();

        size = overlays.size();
        for(int i = 0; i < size; i++){
            MOInfo oi = overlays.get(i);
            if(oi.media != null){
                oi.media.recycle();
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
            if(ai.music != null){
                ai.music = null;
            }
        }
        audios.clear();

        for (SoundInfo value : sounds) {
            value.release();
        }
        sounds.clear();
        for (SoundInfo extraSound : extraSounds) {
            extraSound.release();
        }
        extraSounds.clear();

        size = stickers.size();
        for(int i = 0; i < size; i++){
            StickerInfo si = stickers.get(i);
            // Throws if a sticker's captions list is null.
            si.captions.clear();
        }
        stickers.clear();

        collages.clear();
    }

    /**
     * Copy-and-cut rule for sounds: a sound from 0 to 3000 with currentTime 1200 yields a copy
     * with end 1200, and the stored sound is unchanged.
     */
    public ArrayList<SoundInfo> getSoundsAtTime(){
        int time = currentTime;
        ArrayList<SoundInfo> soundsToAdd = new ArrayList<>();
        for(int i = 0, n = sounds.size(); i < n; i++){
            SoundInfo sound = sounds.get(i);
            if(sound.start < time){
                SoundInfo s = sound;
                if(sound.end > time){
                    s = new SoundInfo(sound);
                    s.end = time;
                }
                soundsToAdd.add(s);
            }
        }
        return soundsToAdd;
    }

    /**
     * Returns captions only for words that have already ended by currentTime; a running word is
     * not returned, and words starting at or after currentTime are left as they are.
     */
    public ArrayList<CaptionObject> getCaptionsAtTime() {
        ArrayList<CaptionObject> captionsAtTime = new ArrayList<>();

        if(words != null && words.size() > 0){
            for (WordInfo word : words) {
                if (word.getEnd() <= currentTime) {
                    captionsAtTime.add(word.caption);
                    continue;
                }
                // a caption still running at the current time is cut there
                if(word.getStart() < currentTime && currentTime <= word.getEnd()) {
                    word.setEnd(currentTime);
                }
            }
        }

        return captionsAtTime;
    }

    /**
     * Same copy-and-cut rule as getSoundsAtTime, applied to extraSounds.
     */
    public ArrayList<SoundInfo> getExtraSoundsAtTime() {
        int time = currentTime;
        ArrayList<SoundInfo> extraSoundsAtTime = new ArrayList<>();
        for(int i = 0, n = extraSounds.size(); i < n; i++){
            SoundInfo extraSound = extraSounds.get(i);
            if(extraSound.start < time){
                SoundInfo s = extraSound;
                if(extraSound.end > time){
                    s = new SoundInfo(extraSound);
                    s.end = time;
                }
                extraSoundsAtTime.add(s);
            }
        }
        return extraSoundsAtTime;
    }

    /**
     * Returns overlays starting before currentTime; a running overlay is copied, the copy's media
     * range is set to end at currentTime in seconds, and the copy is marked cut.
     */
    public ArrayList<MOInfo> getOverlaysAtTime(){
        long time = currentTime;
        ArrayList<MOInfo> overlaysAtCut = new ArrayList<>();
        for(int i = 0, n = overlays.size(); i < n; i++){
            MOInfo oi = this.overlays.get(i);
            if(oi.getStart() < time){
                MOInfo oInfo = oi;
                if(oi.getEnd() > time){
                    oInfo = new MOInfo(oi);
                    DewatermarkObject  go = oInfo.media;
                    go.setTimelineRange(go.getTimelineStart(), CollageUtils.longMsToSeconds(time));
                    oInfo.cut = true;
                }
                overlaysAtCut.add(oInfo);
            }
        }
        return overlaysAtCut;
    }

    /**
     * Replaces the stored stickers with the elements of the given list.
     */
    public void setStickers(ArrayList<StickerInfo> stickers) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
    }

    /**
     * Returns the media of overlays that ended by currentTime; a still-running overlay is not
     * returned, and overlays starting at or after currentTime are left untouched.
     */
    public ArrayList<DewatermarkObject> getWatermarkObjects(){
        ArrayList<DewatermarkObject> gObjects = new ArrayList<>();
        if(overlays != null && overlays.size() > 0){
            for (MOInfo overlay : overlays) {
                if (overlay.getEnd() <= currentTime) {
                    gObjects.add(overlay.media);
                    continue;
                }
                long ovlStart = overlay.getStart();
                long time = currentTime;
                // an overlay still running at the current time is cut there
                if (ovlStart < time && time <= overlay.getEnd()) {
                    overlay.media.setTimelineRange(overlay.media.getTimelineStart(), CollageUtils.longMsToSeconds(time));
                    overlay.cut = true;
                }
            }
        }
        return gObjects;
    }
}
