/*
 * Stand-in for the CSV writer library com.csv.CsvWriter (shaped like opencsv's CSVWriter, with
 * writeRow for writeNext), which no registry serves. Used by BackupExporter to write the backup
 * file that GradeDatabase.restoreFromCsv reads back.
 */
package com.csv;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows of cells as CSV (RFC 4180): cells are separated by commas and each row ends with a
 * line feed. A cell holding a comma, a double quote, a carriage return or a line feed is put in
 * double quotes, with every double quote inside it doubled. An empty row is written as an empty
 * line, and a null cell as an empty cell.
 */
public class CsvWriter {

    private final Writer writer;

    public CsvWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Writes one row, e.g. {"a", "b,c", "say \"hi\""} becomes a,"b,c","say ""hi""".
     */
    public void writeRow(String[] row) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            String cell = row[i];
            if (cell == null) {
                continue;
            }
            if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0
                    || cell.indexOf('\r') >= 0 || cell.indexOf('\n') >= 0) {
                line.append('"').append(cell.replace("\"", "\"\"")).append('"');
            } else {
                line.append(cell);
            }
        }
        line.append('\n');
        writer.write(line.toString());
    }

    /**
     * Flushes and closes the underlying writer.
     */
    public void close() throws IOException {
        writer.flush();
        writer.close();
    }
}
