package java.io;

import com.dallelor.system.ArrayUtils;

/**
 * Splits a character stream into words, numbers, quoted strings and single characters. Each
 * character's class comes from a 256-entry flag table, so only the low byte of a character picks
 * its class.
 */
public class StreamTokenizer {
    
    /**
     * The current token type is end of stream.  Returned by nextToken().
     */
    public static final int TT_EOF = -1;
    
    /**
     * The current token type is end of line.  Returned by nextToken()
     */
    public static final int TT_EOL = 10;
    
    /**
     * The current token type is a number.  Returned by nextToken()
     */
    public static final int TT_NUMBER = -2;
    
    /**
     * The current token type is a string.  Returned by nextToken()
     */
    public static final int TT_WORD = -3;
    
    /**
     * The type of the token last read by nextToken().
     */
    public int ttype = -4;
    
    /**
     * If a the token type is a string, this field holds the contents of the
     * string.  Invalid at any other time.
     */
    public String sval;
    
    /**
     * If a the token type is a number, this field holds the value of the
     * number.  Invalid at any other time.
     */
    public double nval;
    
    /**
     * Contains a lookup table which specifies how characters are interpreted
     * by the parser.
     */
    private byte[] tokenTable;
    
    /**
     * Used as a flag for word characters.
     */
    private static final byte ALPHABETIC = 0x01;
    
    /**
     * Used as a flag for whitespace.
     */
    private static final byte WHITESPACE = 0x02;
    
    /**
     * Used as a flag for comments.
     */
    private static final byte COMMENT = 0x04;
    
    /**
     * Used as a flag for quote characters.
     */
    private static final byte QUOTE = 0x08;
    
    /**
     * Used as a flag for numbers.
     */
    private static final byte NUMBER = 0x10;
    
    /**
     * Flag which specifies that an end of line is returned as a token rather
     * than treated as whitespace.  False by default.
     */
    private boolean newLineMode;
    
    /**
     * Flag which specifies that C++ style comments are recognized.  False by
     * default.
     */
    private boolean slashSlashMode;
    
    /**
     * Flag which specifies that C style comments are recognized.  False by
     * default.
     */
    private boolean slashStarMode;
    
    /**
     * Flag set by lowerCaseMode().  False by default.
     */
    private boolean lowerCaseMode;
    
    /**
     * The Reader
     */
    private LineNumberReader in;
    
    /**
     * pushBack() has been called
     */
    private boolean pushed;
    
    /**
     * The parse buffer
     */
    private StringBuffer buffer;
    
    /**
     * When parsing comments, we may need to temporarily store an "oops"
     * character.  It is marked here.  -1 means there is no oops.
     */
    private int oopsChar = -1;
    
    private static final String TOKEN_STR = "Token[";
    private static final String EOF_STR = "EOF";
    private static final String EOL_STR = "EOL";
    private static final String N_STR = "n=";
    private static final String LINE_STR = "], line ";
    
    public StreamTokenizer(InputStream stream) {
        in = new LineNumberReader(new InputStreamReader(stream));
        // Wrapping in a LineNumberReader lets lineno() count lines, including lines skipped inside
        // comments.
        initTable();
    }
    
    public StreamTokenizer(Reader reader) {
        // An existing LineNumberReader is used directly, so its line count carries on and stays
        // shared with the caller.
        if(reader instanceof LineNumberReader) {
            in = (LineNumberReader)reader;
        } else {
            in = new LineNumberReader(reader);
        }
        initTable();
    }
    
    /**
     * Treat ch as a single line comment leader (after this, comments terminate
     * on newline boundaries).
     *
     * @param ch
     */
    public void commentChar(int ch) {
        synchronized(this) {
            // Codes outside 0..255 have no table entry and are silently ignored.
            if(ch > -1 && ch < 256)
                tokenTable[ch] = COMMENT;
        }
    }
    
    /**
     * Specifies that newlines should be returned as tokens.
     *
     * @param flag
     */
    public void eolIsSignificant(boolean flag) {
        newLineMode = flag;
    }
    
    /**
     * Initializes the token table to defaults.
     */
    private void initTable() {
        buffer = new StringBuffer();
        byte[] table = new byte[256];
        ArrayUtils.arrayFill(table, 'A', 'Z' + 1, ALPHABETIC);
        ArrayUtils.arrayFill(table, 'a', 'z' + 1, ALPHABETIC);
        // Every code from 0 through space, including '\n' and '\r', is whitespace by default.
        ArrayUtils.arrayFill(table, 0, ' ' + 1, WHITESPACE);
        table['/'] = COMMENT;
        table['\''] = QUOTE;
        table['\"'] = QUOTE;
        tokenTable = table;
        // Must run after tokenTable is assigned, because parseNumbers() ORs flags into the current
        // table.
        this.parseNumbers();
    }
    
    public int lineno() {
        return in.getLineNumber();
    }
    
    public void lowerCaseMode(boolean flag) {
        this.lowerCaseMode = flag;
    }
    
    public int nextToken() throws IOException {
        synchronized(this) {
            // Replays the current token without reading; sval and nval keep their old values.
            if(pushed) {
                pushed = false;
                return ttype;
            }
            int byteRead;
            do {
                // oopsChar is the lookahead read past the end of the previous token or comment, so
                // it must be used before the stream.
                if(oopsChar != (-1)) {
                    byteRead = oopsChar;
                    oopsChar = -1;
                } else
                    byteRead = in.read();
                // EOF has to be tested before masking, because -1 & 0xff would become 255 and
                // index the table.
                if(byteRead == -1) {
                    ttype = TT_EOF;
                    return ttype;
                }
                // This check comes before the table lookup, so '\n' becomes an EOL token even
                // though it is flagged whitespace.
                if(byteRead == '\n' && newLineMode) {
                    ttype = TT_EOL;
                    return ttype;
                }
                // Characters above 255 fold onto their low byte, e.g. 0x141 is classed like 'A'
                // (0x41).
                byteRead &= 0xff;
                byte byteType = tokenTable[byteRead];
                // When slashSlashMode is set, slashStarMode is not consulted for this slash.
                if(byteRead == '/') {
                    if(slashSlashMode) {
                        // If the next character is not '/', it stays in oopsChar, and byteType
                        // keeps the table entry for '/'.
                        oopsChar = in.read();
                        if(oopsChar == '/') {
                            // readLine() consumes the line terminator, so '\n' is replayed to
                            // still produce an EOL token.
                            oopsChar = '\n';
                            byteType = WHITESPACE;
                            in.readLine();
                        }
                    } else if(slashStarMode) {
                        oopsChar = in.read();
                        if(oopsChar == '*') {
                            // Cleared so that the comment scan reads from the stream rather than
                            // replaying the '*'.
                            oopsChar = -1;
                            int lastByte;
                            while(true) {
                                if(oopsChar == -1)
                                    lastByte = in.read();
                                else {
                                    lastByte = oopsChar;
                                    oopsChar = -1;
                                }
                                // An unterminated comment ends tokenizing with TT_EOF.
                                if(lastByte == -1) {
                                    ttype = TT_EOF;
                                    return ttype;
                                }
                                if(lastByte == '*') {
                                    lastByte = in.read();
                                    if(lastByte == '/') {
                                        byteType = WHITESPACE;
                                        break;
                                    }
                                    oopsChar = lastByte;
                                }
                            }
                        }
                    }
                }
                if((byteType & COMMENT) != 0) {
                    // Same as for "//": the rest of the line is dropped and the line end is
                    // replayed.
                    oopsChar = '\n';
                    byteType = WHITESPACE;
                    in.readLine();
                }
                if((byteType & WHITESPACE) != 0)
                    continue;
                buffer.setLength(0);
                if((byteType & NUMBER) != 0) {
                    // The character that ends the token is left in oopsChar for the next call.
                    oopsChar = byteRead;
                    do {
                        buffer.append((char)oopsChar);
                        oopsChar = in.read();
                    } while(oopsChar != -1 && (tokenTable[oopsChar & 0xff] & NUMBER) != 0);
                    try {
                        // Any run of number characters that Double rejects, such as "-" alone or
                        // "1.2.3", yields 0.0 rather than an error.
                        nval = (new Double(buffer.toString())).doubleValue();
                    } catch(NumberFormatException nfe) {
                        nval = 0.0;
                    }
                    ttype = TT_NUMBER;
                    break;
                } else if((byteType & ALPHABETIC) != 0) {
                    oopsChar = byteRead;
                    do {
                        buffer.append((char)oopsChar);
                        oopsChar = in.read();
                    } while(oopsChar != -1 && (tokenTable[oopsChar & 0xff] & (ALPHABETIC | NUMBER)) != 0);
                    sval = lowerCaseMode ? buffer.toString().toLowerCase() : buffer.toString();
                    ttype = TT_WORD;
                    break;
                } else if((byteType & QUOTE) != 0) {
                    // ttype becomes the quote character itself, and sval holds the text without
                    // the quotes.
                    int check = byteRead;
                    byteRead = in.read();
                    while(byteRead != check) {
                        // A newline ends an unclosed string and is replayed, so the line end is
                        // still seen.
                        if(byteRead == '\n') {
                            oopsChar = '\n';
                            break;
                        }
                        if(byteRead == -1) {
                            break;
                        }
                        if(byteRead == '\\') {
                            byteRead = in.read();
                            if(byteRead == -1) {
                                break;
                            } else {
                                // Any other escaped character is taken literally, e.g. \" adds a
                                // quote without ending the string.
                                if(byteRead == 'a') {
                                    byteRead = 0x7;
                                } else if(byteRead == 'b') {
                                    byteRead = 0x8;
                                } else if(byteRead == 'f') {
                                    byteRead = 0xC;
                                } else if(byteRead == 'n') {
                                    byteRead = '\n';
                                } else if(byteRead == 'r') {
                                    byteRead = '\r';
                                } else if(byteRead == 't') {
                                    byteRead = '\t';
                                } else if(byteRead == 'v') {
                                    byteRead = 0xB;
                                }
                            }
                        }
                        buffer.append((char)byteRead);
                        byteRead = in.read();
                    }
                    sval = buffer.toString();
                    ttype = check;
                    break;
                } else {
                    // An ordinary character is returned as its own masked code.
                    ttype = byteRead;
                    break;
                }
            } while(true);
        }
        return ttype;
    }
    
    /**
     * Treat the given character as an ordinary character.
     *
     * @param ch
     */
    public void ordinaryChar(int ch) {
        synchronized(this) {
            // Clears all flags for ch, including NUMBER.
            if(ch > -1 && ch < 256)
                tokenTable[ch] = 0;
        }
    }
    
    /**
     * Treat all characters in the given range as ordinary characters.
     *
     * @param low
     * @param hi
     */
    public void ordinaryChars(int low, int hi) {
        tableFill(low, hi, (byte)0);
    }
    
    /**
     * Set the flag that specifies that numbers should be interepreted and
     * returned directly rather than returning the characters.  true by default.
     */
    public void parseNumbers() {
        synchronized(this) {
            // ORs rather than assigns, so flags already set on these characters are kept.
            for(int i = '0'; i < '9' + 1; ++i)
                tokenTable[i] |= NUMBER;
            tokenTable['-'] |= NUMBER;
            tokenTable['.'] |= NUMBER;
        }
    }
    
    public void pushBack() {
        pushed = true;
    }
    
    /**
     * Treat ch as a quote character (like a double quote).
     *
     * @param ch
     */
    public void quoteChar(int ch) {
        synchronized(this) {
            if(ch > -1 && ch < 256)
                tokenTable[ch] = QUOTE;
        }
    }
    
    /**
     * Makes every character an ordinary character.
     */
    public void resetSyntax() {
        synchronized(this) {
            // Number parsing is cleared too; call parseNumbers() to restore it.
            ArrayUtils.arrayFill(tokenTable, 0, 256, (byte)0x0);
        }
    }
    
    /**
     * Determines whether C++ style single line comments are parsed or not.
     * false by default.
     *
     * @param flag
     */
    public void slashSlashComments(boolean flag) {
        this.slashSlashMode = flag;
    }
    
    /**
     * Determines whether C style multi-line comments are parsed or not.  false
     * by default.
     *
     * @param flag
     */
    public void slashStarComments(boolean flag) {
        this.slashStarMode = flag;
    }
    
    /**
     * Utility function that initializes lowLimit to hiLimit to val.
     *
     * @param lowLimit
     * @param hiLimit
     * @param val
     */
    private void tableFill(int lowLimit, int hiLimit, byte val) {
        synchronized(this) {
            // The range is inclusive at both ends and clamped to the table, hence hiLimit+1 as the
            // exclusive end.
            if(lowLimit<0)
                lowLimit = 0;
            if(hiLimit>255)
                hiLimit=255;
            ArrayUtils.arrayFill(tokenTable, lowLimit, hiLimit+1, val);
        }
    }
    
    /**
     * Returns a String respresentation of the current token.
     *
     * @return a String representation of the current token.
     */
    public String toString() {
        synchronized(this) {
            // Reuses the parse buffer; nextToken() clears it before each token and sval is a
            // separate String, so earlier results are unaffected.
            buffer.setLength(0);
            buffer.append(TOKEN_STR);
            if(ttype == TT_EOF) {
                buffer.append(EOF_STR);
            } else if(ttype == TT_EOL) {
                buffer.append(EOL_STR);
            } else if(ttype == TT_WORD) {
                buffer.append(sval);
            } else if(ttype == TT_NUMBER) {
                buffer.append(N_STR);
                buffer.append(nval);
            } else {
                buffer.append('\'');
                buffer.append((char)ttype);
                buffer.append('\'');
            }
            buffer.append(LINE_STR);
            buffer.append(in.getLineNumber());
            return buffer.toString();
        }
    }
    
    /**
     * Treat all characters in the range specified as whitespace characters.
     *
     * @param low
     * @param hi
     */
    public void whitespaceChars(int low, int hi) {
        // Assigns rather than ORs, so e.g. wordChars('0','9') drops those digits' NUMBER flag.
        tableFill(low, hi, WHITESPACE);
    }
    
    /**
     * Treat all characters in the range specified as word characters.
     *
     * @param low
     * @param hi
     */
    public void wordChars(int low, int hi) {
        tableFill(low, hi, ALPHABETIC);
    }
}
