/*
 * Loads packed images, level scripts, music and high scores for the game. loadResourceIndex reads
 * an index into the shared res* scratch fields, which loadImageIndex or loadScriptIndex then move
 * into the img* or script* fields, so the image index must be loaded before getImage and the
 * script index before openScript. openScript leaves the shared stream at a level's commands, and
 * each processCommand call consumes one opcode into the level fields until reset closes it. High
 * scores are five "name&score" strings in a record store, seeded by openRecords and reordered by
 * updateHighScores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameData
{

    /**
     * Current level script; set by openScript, read by processCommand, closed and cleared by
     * reset.
     */
    public InputStream stream = null;
    /**
     * Holds one new two-byte array per opcode 1 command, so no two entries share storage.
     */
    public Vector walls;
    public byte heroStart;
    public byte doorCell;
    public Vector monsterStarts;
    public byte trapCell;
    public byte[] bytePair;
    public byte moveMode;
    public boolean scriptEnded;
    public Player player;
    public RecordStore recordStore;
    public String storeName;
    /**
     * Seed values written when the store has fewer than five records; each splits at '&' into name
     * "*" and score "0".
     */
    public String defaultRecords[];
    public byte recordCount;
    /**
     * Index 0 is read by loadImageIndex and getImage, index 1 by loadScriptIndex and openScript.
     */
    public String resourceFiles[];
    public String resNames[];
    public short resCount;
    /**
     * One row per entry: [0] is the byte offset from the start of the file, [1] the entry size in
     * bytes.
     */
    public int resOffsets[][];
    public String scriptNames[];
    public short scriptCount;
    public int scriptOffsets[][];
    public String imgNames[];
    public short imgCount;
    public int imgOffsets[][];

    public GameData()
    {
        walls = new Vector();
        monsterStarts = new Vector();
        // Stays -10 unless a script's opcode 4 sets it.
        trapCell = -10;
        bytePair = new byte[2];
        scriptEnded = false;
        recordStore = null;
        storeName = "swordtower";
        defaultRecords = new String[]{
            "*&0", "*&0", "*&0", "*&0", "*&0"
        };
        recordCount = 5;
        resourceFiles = new String[]{
            "image.bin", "script.bin", "sound.bin"
        };
        resNames = null;
        resCount = 0;
        resOffsets = null;
        scriptNames = null;
        scriptCount = 0;
        scriptOffsets = null;
        imgNames = null;
        imgCount = 0;
        imgOffsets = null;
    }

    public final void playMidi(final String file, final boolean inLoop){
        InputStream input = null;
        try {
            input = this.getClass().getResourceAsStream(file);
            // An earlier player is stopped and closed first, so only one Player is held at a time.
            if(player != null){
                stopMusic();
            }
            player = Manager.createPlayer(input,"audio/midi");
            // A loop count of -1 repeats without end; 1 plays once.
            if(inLoop){
                player.setLoopCount(-1);
            }else{
                player.setLoopCount(1);
            }
            player.realize();
            player.prefetch();
            player.start();
            input.close();
        }catch (Exception e) {
            System.out.println("Sound :" + e.toString());
            // The failed player and its stream are released, so nothing is left half open.
            stopMusic();
            try{
                input.close();
            }catch(Exception ex){
            }
        }
    }

    /**
     * On success the player is closed and the field cleared, so the next playMidi builds a fresh
     * one; errors from stop or close are ignored.
     */
    public final void stopMusic(){
        if (player != null) {
            try{
                player.stop();
                player.close();
                player = null;
            }catch(Exception e){

            }
            System.gc();
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked; at end of stream or on an error it
     * returns early and the unfilled bytes of b keep their old values.
     */
    public final void readFully(InputStream input, byte[] b, int offset,
            int len)
    {
        int bytesRead, totalBytesRead = 0;
        try
        {
            while ((bytesRead = input.read(b, offset+totalBytesRead, len-totalBytesRead)) != -1)
            {
                totalBytesRead += bytesRead;
                if (totalBytesRead<len)
                    continue;
                else
                    return;
            }
        }
        catch (Exception ex) {}
        return;
    }

    /**
     * Gets all len bytes from a single read call and puts the first byte lowest: bytes 0x34, 0x12
     * with len 2 give 0x34 + (0x12 << 8) = 4660. With len 1 the result is 0 to 255, and only an
     * exception gives -1.
     */
    public final int readLittleEndianInt(InputStream input, int len)
    {
        byte[] b = new byte[len];
        int index = 0,
            res;
        try
        {
            input.read(b, 0, len);
            res = b[index++] & 0xFF;
            while (index<len)
            {
                res += b[index]<<(8*index);
                index++;
            }
            return res;
        }
        catch (Exception ex) {}
        return -1;
    }

    /**
     * DataInputStream takes only the bytes of the value from the shared stream, so a fresh wrapper
     * per call leaves the position just after it. The value is a 2-byte length and then modified
     * UTF-8; null on failure.
     */
    public final String readString(InputStream input)
    {
        DataInputStream inStream = new DataInputStream(input);
        try
        {
            return inStream.readUTF();
        }
        catch (Exception ex) {}
        return null;
    }

    /**
     * Reads two bytes high byte first, unlike readLittleEndianInt, as a signed value; -1 on
     * failure.
     */
    public final int readShort(InputStream input)
    {
        DataInputStream inStream = new DataInputStream(input);
        try
        {
            return inStream.readShort();
        }
        catch (Exception ex) {}
        return -1;
    }

    public final void loadResourceIndex(String filename)
    {
        try
        {
            InputStream input = openResource(filename);
            // The count is one unsigned byte, so an index lists at most 255 entries.
            resCount = (short)readLittleEndianInt(input,1);
            resNames = new String[resCount];
            System.out.println("resNums = " + resCount);
            // header: one count byte, then per entry a UTF name and a 2-byte size
            int offsetResNum = 1;
            resOffsets = new int[resCount][2];
            int index = 0;
            while (index<resCount)
            {
                resNames[index] = readString(input);
                // Each entry takes 2 UTF length bytes, the name and 2 size bytes, hence 4 plus the
                // name length, which is one byte per character for ASCII names.
                offsetResNum += 4+resNames[index].length();
                resOffsets[index][1] = readShort(input);
                index++;
            }
            // Data follows the header in index order, so each start is the previous start plus its
            // size. Example: "a.png" of 100 bytes and "b.png" of 200 give a header of 1+9+9 = 19
            // bytes and offsets 19 and 119.
            resOffsets[0][0] = offsetResNum;
            index = 1;
            while (index<resCount)
            {
                offsetResNum += resOffsets[index-1][1];
                resOffsets[index][0] = offsetResNum;
                index++;
            }

            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Run after the arrays are handed on; the img* or script* fields keep their own references.
     */
    public final void clearResources()
    {
        resCount = 0;
        resNames = null;
        resOffsets = null;
    }

    /**
     * Both loaders use the same res* scratch fields, so one must finish before the other starts.
     */
    public final void loadImageIndex()
    {
        loadResourceIndex(resourceFiles[0]);
        imgCount = resCount;
        imgNames = resNames;
        imgOffsets = resOffsets;
        System.out.println("imgResName[0]="+imgCount);
        clearResources();
    }

    public final void loadScriptIndex()
    {
        loadResourceIndex(resourceFiles[1]);
        scriptCount = resCount;
        scriptNames = resNames;
        scriptOffsets = resOffsets;
        clearResources();
    }

    public final InputStream openResource(String filename)
    {
        InputStream input = null;
        try
        {
            input = this.getClass().getResourceAsStream(filename);
        }
        catch (Exception ex) {}
        return input;
    }

    public final Image readImage(InputStream input, int size)
    {
        Image img = null;
        byte[] buffer = new byte[size];
        try
        {
            readFully(input, buffer, 0, size);
            img = Image.createImage(buffer, 0, size);
        }
        catch (Exception ex){}
        return img;
    }

    /**
     * Opens the image file again and skips from its start by the entry's offset, then decodes that
     * many bytes; returns null when no name matches or decoding fails.
     */
    public final Image getImage(String fileName)
    {
        Image image = null;
        InputStream input = null;
        try
        {
            input = openResource(resourceFiles[0]);
            int index = 0;
            while (index<imgCount)
            {
                if (imgNames[index].equals(fileName))
                {
                    input.skip(imgOffsets[index][0]);
                    image = readImage(input, imgOffsets[index][1]);
                }
                index++;
            }
            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the still open stream at the named script's commands; when no name matches it stays
     * at the start of the file. reset closes the stream that openScript stores.
     */
    public final InputStream seekScript(String filename, String scName)
    {
        InputStream input = null;
        try
        {
            input = openResource(filename);
            int index = 0;
            while (index<scriptCount)
            {
                if (scriptNames[index].equals(scName))
                    input.skip(scriptOffsets[index][0]);
                index++;
            }
        }
        catch (Exception ex){}
        return input;
    }

    public final void openScript(int level)
    {
        // The level number in decimal is the script name, so level 3 looks up "3".
        stream = seekScript(resourceFiles[1], ""+level);
    }

    /**
     * Reads one opcode byte and then its operands, one byte each unless noted; opcodes outside 1
     * to 10 read nothing more. Called repeatedly after openScript, and opcode 9 sets scriptEnded.
     */
    public final void processCommand()
    {
        int opcode = readLittleEndianInt(stream, 1);
        switch (opcode)
        {
            case 1:
                byte[] data = new byte[2];
                data[0] = (byte)readLittleEndianInt(stream, 1);
                data[1] = (byte)readLittleEndianInt(stream, 1);
                walls.addElement(data);
                break;
            case 2:
                doorCell = (byte)readLittleEndianInt(stream, 1);
                System.out.println("doorP=" + doorCell);
                break;
            case 3:
                heroStart = (byte)readLittleEndianInt(stream, 1);
                break;
    		case 4:
                trapCell = (byte)readLittleEndianInt(stream, 1);
                break;
            case 5:
                // The operand is read and dropped so the next opcode starts at the right byte.
                readLittleEndianInt(stream, 1);
                break;
            case 6:
                byte b = (byte)readLittleEndianInt(stream, 1);
                // Stored as the signed decimal text of the byte: operand 12 gives "12" and 200
                // gives "-56".
                monsterStarts.addElement(""+b);
                break;
            case 7:
                bytePair[0] = (byte)readLittleEndianInt(stream, 1);
                bytePair[1] = (byte)readLittleEndianInt(stream, 1);
                break;
            case 8:
                // music name and loop flag are read and skipped
                readString(stream);
                readLittleEndianInt(stream, 1);
                break;
            case 9:
                scriptEnded = true;
                break;
            case 10:
                moveMode = (byte)readLittleEndianInt(stream, 1);
                break;
        }
    }

    /**
     * Only the stream and the two vectors are cleared; heroStart, doorCell, trapCell, bytePair,
     * moveMode and scriptEnded keep their last values.
     */
    public final void reset()
    {
        try
        {
            if (stream!=null)
            {
                stream.close();
                stream = null;
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        walls.removeAllElements();
        monsterStarts.removeAllElements();
    }

    /**
     * Splits text into lines that fit width, breaking at a newline when the text before it fits.
     * The width search starts from the previous line's length and moves one character at a time.
     * Example with 10 equal-width characters per line and 25 characters of text: the search climbs
     * from 1 to 10, the second line stays at 10, and the last 5 characters are taken whole because
     * 10 exceeds their length. An exception ends wrapping and returns the lines found so far.
     */
    public final Vector wrapText(String text, Font font, int width, String specialChar)
    {
        Vector result = new Vector();
        String temp = text;
        int lastLength = 1;
        try
        {
            while (!temp.equals(""))
            {
                int index;
                // A newline at position 0 leaves index at 0, which gives an empty line.
                if ((index = temp.indexOf("\n"))>0&&font.stringWidth(temp.substring(0, index))>width)
                    index = -1;
                if (index==-1)
                {
                    // a shorter remainder that fits goes whole; else start from the previous line's
                    // length, kept inside the remainder, and step to the widest prefix that fits
                    if (lastLength>temp.length()&&font.stringWidth(temp)<=width)
                        index = temp.length();
                    else
                    {
                        index = Math.min(lastLength, temp.length()-1);
                        int step = ((font.stringWidth(temp.substring(0, index))>width)?(-1):(1));
                        if (index<temp.length())
                        {
                            // Ends at the longest prefix that fits, where the prefix up to index
                            // fits and one more character does not, or at the end of the
                            // remainder.
                            while (!((font.stringWidth(temp.substring(0, index))<=width)&&(font.stringWidth(temp.substring(0, index+1))>width)))
                            {
                                index += step;
                                if (index==temp.length())
                                    break;
                            }
                        }
                    }
                    if (!specialChar.equals(""))
                    {
                        // move the break back to just after the last special character, if any
                        int fitIndex = index;
                        // A remainder taken whole is not moved back. The special character ends
                        // this line, and when none is found the width break is kept.
                        if (index<temp.length())
                        {
                            boolean found = false;
                            do
                            {
                                if (specialChar.indexOf(temp.substring(index-1, index))!=-1)
                                {
                                    found = true;
                                    break;
                                }
                                index--;
                            }
                            while (index!=0);
                            if (!found)
                                index = fitIndex;
                        }
                    }
                }
                // Becomes the starting point of the next line's width search.
                lastLength = index;
                result.addElement(temp.substring(0, index));
                if (index==temp.length())
                    temp = "";
                else
                {
                    temp = temp.substring(index);
                    // Drops the newline that ended this line so the next line does not start with
                    // it.
                    if (temp.substring(0, 1).equals("\n"))
                        temp = temp.substring(1);
                }
            }
        }
        catch (Exception er)
        {
            System.out.println("getSubsection:"+er);
        }
        return result;
    }

    /**
     * Produces writeUTF bytes, a 2-byte length and then modified UTF-8, which decodeUtf reads
     * back; each returns null on failure.
     */
    public final byte[] encodeUtf(String text) 
    {
         byte[] data = null;  
         try 
         {  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            DataOutputStream dos = new DataOutputStream(baos);  
            dos.writeUTF(text);  
            data = baos.toByteArray();  
            baos.close();  
            dos.close();  
         }catch(Exception e){  
            e.printStackTrace();  
         }  

        return data;  
    } 

    public final String decodeUtf(byte[] data) 
    {
         String text = null;  
         try 
         {  
            ByteArrayInputStream bais = new ByteArrayInputStream(data);  
            DataInputStream dis = new DataInputStream(bais);  
            text = dis.readUTF();  
         }catch(Exception e){  
            e.printStackTrace();  
         }  

        return text;  
    } 

    /**
     * Opens the store, creating it if needed; with five or more records it reads IDs 1 to 5,
     * otherwise it appends the five defaults, which a new store numbers 1 to 5 since record IDs
     * start at 1.
     */
    public final void openRecords()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName,true);
            if(hasRecords())
            {
                for(byte i=0;i<recordCount;i++)
                {
                    readRecord(i+1);
                }
            }
            else
            {
                for(byte i=0;i<recordCount;i++)
                {
                    addRecord(defaultRecords[i]);
                }
            }
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The threshold 5 matches recordCount; an error while counting is printed and the method
     * returns true.
     */
    public final boolean hasRecords() 
    {
        try 
        {
            if(recordStore.getNumRecords()<5) {return false; }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void addRecord(final String string)
    {
        try 
        {
            System.out.println("test fo the");
            byte[] data = encodeUtf(string); 
            System.out.println("test fo this place");
            recordStore.addRecord(data,0,data.length);
        }

        catch(RecordStoreException e)
            {e.printStackTrace();}
        catch(Exception e)
            {e.printStackTrace();}
    }

    /**
     * Returns {name, score} for a record ID counted from 1; on failure the array comes back with
     * null entries.
     */
    public final String[] readRecord(int rec)
    {
        String record = null;
        String[] parts = null;
        try 
        {
            parts = new String[2];
            record = decodeUtf(recordStore.getRecord(rec));
            parts[0] = splitRecord(record)[0];
            parts[1] = splitRecord(record)[1];
        } 
        catch (Exception e) {e.printStackTrace();}
        return parts;
    }

    /**
     * Overwrites an existing record ID in place with writeUTF bytes.
     */
    public final void writeRecord(int rec, String data)
    {
        try
        {
            byte[] bytes = encodeUtf(data);
            recordStore.setRecord(rec,bytes,0, bytes.length);
        }
        catch(RecordStoreException e)
            {e.printStackTrace();} 
        catch(Exception e)
            {e.printStackTrace();}
    }

    /**
     * Splits at the last '&' into name and score, so a name may hold '&'. A record without '&'
     * throws StringIndexOutOfBoundsException.
     */
    public final String[] splitRecord(final String record)
    {
        String[] value = new String[2];
        int length = record.length();
        int delimitPos = record.lastIndexOf('&');
        value[0] = record.substring(0,delimitPos);
        value[1] = record.substring(delimitPos+1,length);
        return value;
    }

    /**
     * Adds a new "name&score" to the five stored ones, orders all six by score from high to low
     * and writes the first five back to IDs 1 to 5. A score that isn't a number makes parseInt
     * throw out of this method.
     */
    public final void updateHighScores(final String record)
    {
        String[][] values = new String[6][2];
        int[] scores = new int[6];
        for(byte i=0;i<5;i++)
        {
            values[i] = readRecord(i+1);
        }
        values[5] = splitRecord(record);
        for(byte i=0;i<6;i++)
        {
            scores[i] = Integer.parseInt(values[i][1]);
        }
        int x = 0;
        String[] temp = null;
        // Swapping whenever scores[i] > scores[j] over all pairs leaves the scores in descending
        // order, with each name moving along with its score; equal scores are never swapped.
        // Example: stored 50, 40, 30, 20, 10 and a new 35 become 50, 40, 35, 30, 20, 10, and 10 is
        // dropped.
        for(byte i=0;i<6;i++)
        {
            for(byte j=0;j<6;j++)
            {
                if (scores[i]>scores[j]) 
                {
                    x = scores[i];
                    scores[i] = scores[j];
                    scores[j] = x;
                    temp = values[i];
                    values[i] = values[j];
                    values[j] = temp;
                }
            }
        }
        String[] result = new String[6];
        for(byte i=0;i<6;i++)
        {
            result[i] = values[i][0]+"&"+values[i][1];
            System.out.println(result[i]);
        }
        for(byte i=0;i<5;i++)
        {
            writeRecord(i+1,result[i]);
        }
    }
}
