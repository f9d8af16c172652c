/*
 * Uploads a replay file through IGGBattleRecordFacade and downloads it back, and checks the
 * facade's refusals of files before any request. Both listeners turn each callback into one line
 * in results, so a test compares the lines in the order they arrived. Uploads and downloads that
 * reach storage are awaited, while the refusal test reads its four lines straight after the calls,
 * so those checks run on the calling thread.
 */
package com.syvitia.sdk.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battle replays: uploaded to the storage of the data centre set at start, and fetched back. */
@RunWith(RobolectricTestRunner.class)
public class IGGBattleRecordFacadeTest {
    private col game;
    private final List<String> results = new ArrayList<>();
    /**
     * Records the record's unique name and the count the uploader reports, so the expected line
     * checks both.
     */
    private final IGGBattleRecordUploader.IGGBattleRecordUpladerListener uploaded = new IGGBattleRecordUploader.IGGBattleRecordUpladerListener() {
        @Override
        public void onUploadFinished(IGGBattleRecord record, int retryCount) {
            results.add("uploaded " + record.uniqueName() + " " + retryCount);
        }

        @Override
        public void onUplaoadFailed(IGGBattleRecord record, int status, String error) {
            results.add("upload failed " + status + " " + error);
        }
    };
    /**
     * On failure only the requested name and status are kept; the error text is dropped.
     */
    private final IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener downloaded = new IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener() {
        @Override
        public void onDownloadFinished(IGGBattleRecord record) {
            results.add("downloaded " + record.getLocalFile().getPath());
        }

        @Override
        public void onDownloadFailed(String fileName, int status, String error) {
            results.add("download failed " + fileName + " " + status);
        }
    };

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Writes the content under the cache directory; names ending in ".gz" are gzip-compressed, so
     * the file is valid gzip, and any other name is written raw.
     */
    private File replay(String name, byte[] content) throws IOException {
        File file = new File(game.getCacheDir(), name);
        try (OutputStream out = name.endsWith(".gz") ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void aReplayIsUploadedAndDownloadedBack() throws Exception {
        File file = replay("duel-42.gz", "turn 1: archers advance".getBytes(StandardCharsets.UTF_8));
        new IGGBattleRecordFacade().upload(new IGGBattleRecord(file), 2, uploaded);
        GameTest.await(() -> !results.isEmpty());
        // The expected line shows that the unique name is the file name with a "br_" prefix, and
        // that the listener reports a count of 1.
        assertEquals("uploaded br_duel-42.gz 1", results.get(0));

        File dir = new File(game.getFilesDir(), "replays");
        // The download goes to a "replays" directory that was never created, and must land there
        // byte for byte the same as the uploaded file, which holds compressed bytes.
        new IGGBattleRecordFacade().download("br_duel-42.gz", dir.getPath(), downloaded);
        GameTest.await(() -> results.size() == 2);
        File saved = new File(dir, "br_duel-42.gz");
        assertEquals("downloaded " + saved.getPath(), results.get(1));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void filesTheStorageDoesNotTakeAreRefusedBeforeSending() throws Exception {
        // 1024 * 1024 + 1 = 1048577 bytes, one byte over the 1M limit named in the first message;
        // the fixed seed gives the same content on every run.
        byte[] big = new byte[1024 * 1024 + 1];
        new java.util.Random(7).nextBytes(big);
        IGGBattleRecordFacade facade = new IGGBattleRecordFacade();
        facade.upload(new IGGBattleRecord(replay("big.gz", big)), 0, uploaded);
        facade.upload(new IGGBattleRecord(replay("duel-42.zip", new byte[10])), 0, uploaded);
        // The bare name is 29 characters, under 30; the refusal matches the 32 characters of its
        // "br_"-prefixed unique name.
        facade.upload(new IGGBattleRecord(replay("a-very-long-replay-name-42.gz", new byte[10])), 0, uploaded);
        // This file is never written, so it does not exist.
        facade.upload(new IGGBattleRecord(new File(game.getCacheDir(), "missing.gz")), 0, uploaded);
        // All four refusals carry status 103 and arrive in call order with no wait.
        assertEquals(List.of("upload failed 103 recordFile File size is greater than 1M",
                "upload failed 103 Filename suffix required .gz",
                "upload failed 103 recordFile name length is greater than 30",
                "upload failed 103 recordFile is not exists"), results);
    }

    @Test
    public void aReplayTheStorageDoesNotHoldFailsAsATransportError() throws Exception {
        new IGGBattleRecordFacade().download("br_never-uploaded.gz", game.getFilesDir().getPath(), downloaded);
        GameTest.await(() -> !results.isEmpty());
        // A name that was never uploaded fails with status 101.
        assertEquals("download failed br_never-uploaded.gz 101", results.get(0));
    }
}
