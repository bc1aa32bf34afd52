/*
 * Stand-in for the CSV writer library com.csv.CsvWriter (shaped like opencsv's CSVWriter, with
 * writeRow for writeNext), which no registry serves. Used by BackupExporter to write the backup
 * file; it hands each row on to Apache Commons CSV, which BackupRestorer also uses to read the
 * file back for GradeDatabase.restoreFromCsv.
 */
package com.csv;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows of cells as CSV (RFC 4180). An empty row is written as an empty line.
 */
public class CsvWriter {

    private final CSVPrinter printer;

    public CsvWriter(Writer writer) throws IOException {
        printer = new CSVPrinter(writer, CSVFormat.DEFAULT);
    }

    public void writeRow(String[] row) throws IOException {
        printer.printRecord((Object[]) row);
    }

    /**
     * Flushes and closes the underlying writer.
     */
    public void close() throws IOException {
        printer.close();
    }
}
