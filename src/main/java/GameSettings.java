import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings and the kept game, saved in the record store RYW: record 1 the sound setting, record 2
 * the effects setting (one byte each, 1 meaning false), record 3 the rest.
 */
public class GameSettings {
    private Skelton skeleton;
    boolean atMenu;
    boolean hasSavedGame;
    boolean soundOn;
    boolean effectsOn;
    int highScore;

    public GameSettings(Skelton skeleton) {
        this.skeleton = skeleton;
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(atMenu);
            out.writeBoolean(hasSavedGame);
            out.writeInt(highScore);
            out.writeInt(skeleton.game.level);
            out.writeInt(skeleton.game.timeLeft);
            out.writeInt(skeleton.game.score);
            out.writeInt(skeleton.game.found);
            byte[][] records = { { (byte) (soundOn ? 0 : 1) }, { (byte) (effectsOn ? 0 : 1) }, bytes.toByteArray() };

            RecordStore recordStore = RecordStore.openRecordStore("RYW", true);
            // A first run has no records yet, so they are added; later they are set in place.
            boolean firstRun = recordStore.getNumRecords() < 3;
            for (int i = 0; i < records.length; i++) {
                if (firstRun) {
                    recordStore.addRecord(records[i], 0, records[i].length);
                } else {
                    recordStore.setRecord(i + 1, records[i], 0, records[i].length);
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("ex in save " + e);
        }
    }

    /** Reads record 3 back, putting the kept game's state into skeleton.game. */
    public void load(byte[] record) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            atMenu = in.readBoolean();
            hasSavedGame = in.readBoolean();
            highScore = in.readInt();
            skeleton.game.level = in.readInt();
            skeleton.game.timeLeft = in.readInt();
            skeleton.game.score = in.readInt();
            skeleton.game.found = in.readInt();
            in.close();
        } catch (Exception e) {
            System.out.println("ex in load " + e);
        }
    }
}
