/*
 * Loads small RNA sequences with their genomic positions from a FASTA file, or from a FASTA plus
 * BED pair, into one shared static list. Identical sequences found at several loci are merged into
 * a single Sequence with several positions. createFeatureVectors then walks that list and, for
 * each requested kernel number, builds the matching feature object, hands it any reference data,
 * computes its vector and stores it on the sequence under that number. Reference files are loaded
 * while the first sequence is processed. Genome slices around all positions are read once
 * beforehand, through merged windows and direct seeks into each chromosome FASTA file. Input must
 * therefore be read before createFeatureVectors runs.
 */
package priratix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * State lives mostly in static fields, so every Request instance shares one sequence list and one
 * genome map. Reading several inputs, for example positives with label 1 and then negatives,
 * appends all of them to the same list.
 */
public class Request {

    /**
     * Every sequence read by any read call, in reading order; later steps such as window building,
     * chromosome listing and feature computation all iterate over this list.
     */
    protected static ArrayList<Sequence> sequences = new ArrayList<Sequence>();
    /**
     * Holds sequence texts, not ids, in the same order as the list being built by the current read
     * call, so an index here is also an index into that list. It is cleared at the start of each
     * read, so duplicate sequences are merged only within one input.
     */
    protected static ArrayList<String> seqIds = new ArrayList<String>();
    protected ArrayList<Kernel> kernels = new ArrayList<Kernel>();
    /**
     * Maps chromosome name to a map from window start to the bases read from that window; filled
     * only when a genome-based kernel is requested.
     */
    protected static HashMap<String, HashMap<Integer, String>> genomeRef;

    protected CmdLineParser userInput;

    /**
     * Number of bases taken on each side of a position when genome windows are built; each window
     * is 40000 + 40000 + 100 = 80100 bases before merging.
     */
    protected static final int lookingAroundPos = 40000;

    private static String homePath = System.getProperty("user.home") + "/Bureau";
    private static String finalDataPathPos = homePath + "/PiPred2/finalDatasetsOk/posCurrentDataset.txt";
    private static String finalDataPathNeg = homePath + "/PiPred2/finalDatasetsOk/negCurrentDataset.txt";
    private static String finalDataPathFasta = homePath + "/PiPred2/finalDatasetsOk/CurrentDataset.fa";

    public Request(CmdLineParser userInput) {

        //bring with us the user input
        this.userInput = userInput;
    }

    //create the features vectors
    public void createFeatureVectors(ArrayList<Integer> requestedKernelList) {

        // Only kernels 5, 6, 7, 8, 9 and 14 receive genomeRef, so the chromosome files are read
        // only when one of them is requested; otherwise genomeRef keeps its previous value, which
        // is null if it was never read.
        if (requestedKernelList.contains(5) || requestedKernelList.contains(6) || requestedKernelList.contains(7) || requestedKernelList.contains(8) || requestedKernelList.contains(9) || requestedKernelList.contains(14)) {
            System.out.println("begin lecture of genome: \n");

            genomeRef = getGenomePartsAcrossAllChromosomes();
            System.out.println("Lecture of genome done: \n");
        }

        // True only while the first sequence is processed; the reference files and shared maps
        // below are loaded and passed through setters during that first pass only.
        boolean initCalcFeature = true;
        int nbTreatedSeqs = 1;

        // Declared outside the loop so kernel 7 can receive it: it holds the most recent
        // FeatureCluster built. Kernel 7 gets the current sequence's cluster feature only when 3
        // comes before 7 in the requested list, and gets null if 3 has not run yet.
        FeatureCluster feature3 = null;
        for (Sequence seq : sequences) {
            System.out.println();
            System.out.println("Features Vectors construction of Sequence ID: " + seq.getId() + " of Range : " + nbTreatedSeqs);

            // Kernels are handled in list order, and each computed vector is stored on the
            // sequence under its kernel number; numbers without a case are skipped silently.
            for (int i : requestedKernelList) {
                switch (i) {
                    case 0:
                        //uniq case for calculation of features Vects
                        //add the U+A frequency as features
                        FeatureUAonly feature0 = new FeatureUAonly(seq);
                        feature0.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature0);

                        break;

                    case 1:
                        //add the kmers frequency as features
                        FeatureKmersFreqOnly feature1 = new FeatureKmersFreqOnly(seq);
                        if (initCalcFeature) {
                            // The user's k-mer array is copied into a new list before it is handed
                            // to the feature.
                            ArrayList<String> currentKmers = new ArrayList<String>(Arrays.asList(userInput.kmersSelForFreq));

                            feature1.setkMersList(currentKmers);
                        }
                        feature1.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature1);

                        break;

                    case 2:
                        //add the feature Centro and Telo position
                        FeatureCentroTel feature2 = new FeatureCentroTel(seq);
                        if (initCalcFeature) {
                            // The file is read only once, during the first sequence's pass; a
                            // missing file ends the program inside readCentroTeloPos.
                            HashMap<String, int[]> currentCentroTeloPos = readCentroTeloPos(userInput.pathToCentTelo);
                            feature2.setCentroTeloPos(currentCentroTeloPos);
                        }

                        feature2.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature2);

                        break;

                    case 3:

                        feature3 = new FeatureCluster(seq);

                        if (initCalcFeature) {
                            // The map covers every loaded sequence, grouped by chromosome and
                            // strand, so it must be built after all inputs are read.
                            HashMap<String, HashMap<Sequence, ArrayList<Double>>> seqsByChrStrand = orderSeqsByChrStrand();
                            feature3.setSeqsByChrStrand(seqsByChrStrand);
                        }

                        feature3.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature3);

                        break;

                    case 4:
                        //add the feature Transposons occurences
                        FeatureTransposons feature4 = new FeatureTransposons(seq);
                        if (initCalcFeature) {
                            feature4.setTransposonList(readTransposonsFile(userInput.pathToTransposons));
                        }

                        feature4.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature4);
                        break;

                    case 5:
                        //add the feature A-Myb to sequence
                        FeatureAMybAlternate feature5 = new FeatureAMybAlternate(seq);
                        feature5.setGenomeRef(genomeRef);

                        feature5.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature5);
                        break;

                    case 6:
                        //add the feature  Inverted Repeats
                        FeatureInvRepAround feature6 = new FeatureInvRepAround(seq);
                        feature6.setGenomeRef(genomeRef);

                        feature6.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature6);
                        break;

                    case 7:
                        //add the feature  RepeatMake counting
                        FeatureRepMask feature7 = new FeatureRepMask(seq, feature3);
                        feature7.setGenomeRef(genomeRef);

                        feature7.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature7);
                        break;

                    case 8:
                        //add the feature GQuad to sequence
                        FeatureGQuad feature8 = new FeatureGQuad(seq);
                        feature8.setGenomeRef(genomeRef);

                        feature8.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature8);
                        break;

                    case 9:
                        //add the feature CpG to sequence
                        FeatureCpG feature9 = new FeatureCpG(seq);
                        feature9.setGenomeRef(genomeRef);

                        feature9.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature9);
                        break;

                    case 10:
                        //add the feature Methylation to sequence
                        FeatureMethyl feature10 = new FeatureMethyl(seq);
                        if (initCalcFeature) {
                            // File names are appended directly to pathToChipSeq, so that path must
                            // already end with a separator.
                            feature10.setH3K9me3(readMethylationFiles(userInput.pathToChipSeq + "H3K9me3.bed"));
                            feature10.setH3K27me3(readMethylationFiles(userInput.pathToChipSeq + "H3K27me3.bed"));
                        }

                        feature10.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature10);
                        break;

                    case 11:
                        //add the kmers position as features
                        FeatureKmersPos feature11 = new FeatureKmersPos(seq);
                        if (initCalcFeature) {
                            ArrayList<String> currentKmers = new ArrayList<String>(Arrays.asList(userInput.kmersSelForPos));

                            feature11.setkMersList(currentKmers);
                        }
                        feature11.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature11);

                        break;

                    case 12:
                        //add the kmers frequency as features
                        FeatureKmersFreqUA feature12 = new FeatureKmersFreqUA(seq);
                        if (initCalcFeature) {
                            ArrayList<String> currentKmers = new ArrayList<String>(Arrays.asList(userInput.kmersSelForFreq));

                            feature12.setkMersList(currentKmers);
                        }
                        feature12.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature12);

                        break;

                    case 13:
                        //add the PiPred kmers frequency
                        FeaturePirPred1KmersU feature13 = new FeaturePirPred1KmersU(seq);
                        if (initCalcFeature) {
                            // Fixed k-mer list used instead of the user selection for this kernel.
                            ArrayList<String> currentKmers = new ArrayList<String>(Arrays.asList(new String[]{"CGCG", "CGTA", "ACGCA", "ACGCG", "ACGTA", "ATCGC", "ATCGT", "GGGCG", "GCGAA", "GCGAG", "GCGAC", "GCGCA", "GCGCG", "GCGTA", "GTACG", "CGACG", "CGCAA", "CGCAC",
                                "CGCAT", "CGCGA", "CGCGG", "CGCGC", "CGCGT", "CGCTA", "CGTAG", "CGTAC", "CGTAT", "CGTCG", "CCGCG", "TGCTG", "TCGCG", "TCGTA"}));
                            feature13.setkMersList(currentKmers);
                        }
                        feature13.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature13);

                        break;

                    case 14:
                        //add  RNAfold around
                        FeatureRNAfoldAround feature14 = new FeatureRNAfoldAround(seq);
                        feature14.setGenomeRef(genomeRef);

                        feature14.calculateFeatureVect();

                        //set the feature vector to sequence
                        seq.addFeaturesVect(i, feature14);
                        break;
                }
            }

            // Cleared after the first sequence, so the setters guarded by this flag are not called
            // again.
            initCalcFeature = false;

            nbTreatedSeqs++;
        }
    }

    private HashMap<String, HashMap<Integer, String>> getGenomePartsAcrossAllChromosomes() {

        HashMap<String, HashMap<Integer, String>> myGenome = new HashMap<String, HashMap<Integer, String>>();
        ArrayList<String> allExistingChromo = findAllChromosomes();
        System.out.println("All chromosomes list:  " + allExistingChromo);
        int maxSearchPromoter = lookingAroundPos;
        int maxSearchPalindrome = lookingAroundPos;

        // Each file in the genome directory is taken as one chromosome FASTA file.
        String[] listFiles = new File(userInput.pathToGenome).list();

        //on récupère les passages des dossiers
        for (String file : listFiles) {
            // The chromosome name is the file name up to its first dot, so "1.fa" gives "1". It
            // must match the chromosome names stored in the positions, or the file is skipped.
            String chromosome = file.split("\\.")[0];
            if (allExistingChromo.contains(chromosome)) {
                // Windows are merged first, so overlapping neighbourhoods of nearby positions are
                // read only once.
                HashMap<Integer, Integer> posLens = getAllPosLensByChromosome(chromosome, maxSearchPromoter, maxSearchPalindrome);
                HashMap<Integer, String> allPosByChromo = readChrAtSevPos(posLens, userInput.pathToGenome + "/" + file);
                myGenome.put(chromosome, allPosByChromo);
            }
        }

        return myGenome;
    }

    /**
     * Builds, for one chromosome, non-overlapping windows as a map from window start to length.
     * Example with both margins at 40000: Plus starts 50000, 60000 and 200000 give window starts
     * 10000, 20000 and 160000. The first window is (10000, 80100). The second overlaps it and
     * stretches it to 20000 + 80100 - 10000 + 1 = 90101. The third lies beyond 100101, so (10000,
     * 90102) is stored and a new window begins. As the last position it stores (160000, 80101).
     * With no positions, the map is empty.
     */
    private static HashMap<Integer, Integer> getAllPosLensByChromosome(String chromosome, int maxPr, int maxPal) {
        HashMap<Integer, Integer> posLens = new HashMap<Integer, Integer>();

        ArrayList<Position> positions = getAllSequencesPositionsByChromosome(chromosome);
        positions = sortPositions(positions);
        int start = 0;
        int newstart = 1;
        int length = 0;
        boolean firstPosition = true;
        int count = 1;

        for (Position pos : positions) {
            // Plus positions are offset by maxPr and Minus positions by maxPal; both are 40000 in
            // the only call shown.
            if (pos.getStrand().equals("Plus")) {
                // When the offset would not land above zero, newstart keeps its previous value,
                // which is 1, the chromosome start, for the first position.
                if ((pos.getStart() - maxPr) > 0) {
                    newstart = pos.getStart() - maxPr;
                }
            } else {
                if (pos.getStart() - maxPal > 0) {
                    newstart = pos.getStart() - maxPal;
                }
            }

            // Every window spans both margins plus 100 bases, whatever the strand.
            int newlength = maxPr + maxPal + 100;

            if (firstPosition) {
                start = newstart;
                length = newlength;
                firstPosition = false;
            }

            // The first case extends the current window when the new one starts inside it; the
            // second shifts the start back when the new one begins earlier; the third stores the
            // current window and opens a new one.
            if ((newstart >= start) && (newstart <= start + length)) {
                if (newstart + newlength > start + length) {
                    length = newstart + newlength - start + 1;
                }
            } else if (newstart < start) {
                length = (start + length) - newstart + 1;
                start = newstart;
            } else {
                posLens.put(start, length + 1);
                start = newstart;
                length = newlength;
            }

            // The last position has no successor to trigger a store, so the window still open is
            // stored here.
            if (count == positions.size()) {
                posLens.put(start, length + 1);
            }
            count++;
        }

        return posLens;
    }

    /**
     * Sorts the given list in place by ascending start and returns that same list; window merging
     * relies on this order.
     */
    private static ArrayList<Position> sortPositions(ArrayList<Position> positions) {
        Collections.sort(positions, new Comparator<Position>() {

            @Override
            public int compare(Position pos1, Position pos2) {
                return pos1.getStart() - pos2.getStart();
            }
        });

        return positions;
    }

    /**
     * Collects the positions on the chromosome from all loaded sequences, one entry per position.
     */
    private static ArrayList<Position> getAllSequencesPositionsByChromosome(String chromosome) {
        ArrayList<Position> positions = new ArrayList<Position>();

        for (Sequence sequence : sequences) {
            positions.addAll(sequence.getPositionsByChr(chromosome));
        }

        return positions;
    }

    /**
     * Reads each (start, length) window from one chromosome FASTA file and returns the bases keyed
     * by window start; on any read error the whole result is null.
     */
    public static HashMap<Integer, String> readChrAtSevPos(HashMap<Integer, Integer> startsWthLen, String pathToFaFile) {
        File chrFaFile = new File(pathToFaFile);
        HashMap<Integer, String> genSeqsByStart = new HashMap<Integer, String>();

        try {
            BufferedReader chrFaFileRdr = new BufferedReader(new FileReader(chrFaFile));
            // readLine drops the line terminator, so these are the header width and the sequence
            // line width without newlines. readChrAtPos adds one byte per line for the newline,
            // which assumes single-byte line endings.
            int lenFirstLine = chrFaFileRdr.readLine().length();
            int lenOtherLine = chrFaFileRdr.readLine().length();
            chrFaFileRdr.close();

            try (RandomAccessFile randAccFaFile = new RandomAccessFile(chrFaFile, "r")) {
                for (Map.Entry<Integer, Integer> startWthLen : startsWthLen.entrySet()) {
                    String genSeq = readChrAtPos(startWthLen.getKey(), startWthLen.getValue(), randAccFaFile, lenFirstLine, lenOtherLine);
                    genSeqsByStart.put(startWthLen.getKey(), genSeq);
                }
            }

        } catch (IOException ex) {
            // A null map is stored for the chromosome, so genome-based features see no bases for
            // it.
            return null;
        }

        return genSeqsByStart;
    }

    private static String readChrAtPos(int position, int length, RandomAccessFile chrFaFile, int lenFirstLine, int lenOtherLine) throws IOException {
        String genSeq;

        // Negative starts yield null for that window; window starts built by
        // getAllPosLensByChromosome are never below 1.
        if (position < 0) {
            return null;
        }

        // Offsets assume 1-based positions, one line-ending byte per line, and every sequence line
        // as wide as the second line of the file. Before base p stand (p - 1) / width full lines:
        // with a 10-character header, 60-base lines and position 100, the seek goes to 10 + 100 +
        // 99/60 = 111, which is the byte of base 100; position 60 goes to 10 + 60 + 0 = 70.
        long beginIndex = lenFirstLine + position;
        beginIndex += (position - 1) / lenOtherLine;
        // Widens the read by the newlines it will cross. With position 100 and length 80, (99 %
        // 60 + 80) / 60 = 1, so 81 bytes are read and the newline is stripped below.
        length += ((position - 1) % lenOtherLine + length) / lenOtherLine;

        chrFaFile.seek(beginIndex);

        // The bytes are turned into a String with the platform's default charset.
        byte[] line = new byte[length];
        chrFaFile.read(line);

        genSeq = new String(line);
        // Newlines crossed by the widened read are removed, leaving only bases.
        genSeq = genSeq.replaceAll("\r", "").replaceAll("\n", "");

        return genSeq;
    }

    public void readEntrySequences(String pathToEntryFiles, int label) {
        // A comma marks a "fasta,bed" pair; anything else is a FASTA file with positions in its
        // headers.
        if (pathToEntryFiles.contains(",")) {
            readSequencesFaAndBed(pathToEntryFiles, label);
        } else {
            readSequences(pathToEntryFiles, label);
        }
    }

    public void readSequences(String pathToFasta, int label) {
        // Resets the index so it lines up with this call's currentSequences list.
        seqIds.clear();
        ArrayList<Sequence> currentSequences = new ArrayList<Sequence>();

        try {
            BufferedReader fastaFile = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathToFasta), Charset.forName("UTF-8")));

            String line;
            boolean isPresent = false;
            String seqId = null;
            Position seqPosition = null;
            while ((line = fastaFile.readLine()) != null) {
                line = line.replaceAll("\r", "").replaceAll("\n", "");
                if (line.startsWith(">")) {
                    line = line.substring(1);
                    // Header example: "id|gb|x|name:1:12345:-----:Plus" gives id "id". Its last
                    // "|" field is split on ":" into chromosome "1" at index 1, start 12345 at
                    // index 2 and strand "Plus" at index 4.
                    String[] seqData = line.split("\\|");
                    seqId = seqData[0];
                    String[] positionData = seqData[seqData.length - 1].split(":");
                    seqPosition = new Position(positionData[1], positionData[4], Integer.parseInt(positionData[2]));

                } else {
                    // Each non-header line is taken as one whole sequence under the latest header,
                    // so sequences must sit on one line. Lines of 99 characters or more are
                    // skipped.
                    if (line.length() < 99) {
                        line = line.replaceAll("U", "T");
                        line = line.toUpperCase();
                        // RNA is normalised to uppercase DNA before comparing, so "ucga" and
                        // "TCGA" count as the same sequence; a repeat only gains the new position.
                        isPresent = seqIds.contains(line);

                        if (isPresent) {
                            Sequence currentSequence = this.getSequenceById(line, currentSequences);
                            currentSequence.addPosition(seqPosition);
                        } else {
                            currentSequences.add(new Sequence(seqId, line, label, seqPosition));

                            seqIds.add(line);
                        }
                    }
                }
            }
            // Counts distinct sequences from this file; positions of repeats are not counted.
            System.out.println("Number of sequence befor sampling :  " + currentSequences.size());
            sequences.addAll(currentSequences);

            fastaFile.close();
        } catch (IOException ex) {
            System.out.println("input file not found : " + pathToFasta);
            // A read failure ends the whole program rather than leaving a partial list.
            System.exit(1);
        }
    }

    public void readSequencesFaAndBed(String pathToFastaBed, int label) {
        // Expects exactly "fasta,bed"; the BED file supplies positions and the FASTA supplies the
        // sequences by id.
        String pathFasta = pathToFastaBed.split(",")[0];
        String pathPos = pathToFastaBed.split(",")[1];

        HashMap<String, String> dicSeq = readFastaFileInHashMap(pathFasta);

        ArrayList<Sequence> currentSequences = new ArrayList<Sequence>();
        try (BufferedReader seqPos = new BufferedReader(new InputStreamReader(new FileInputStream(pathPos), Charset.forName("UTF-8")))) {
            // Cleared inside the try so the index matches this call's currentSequences list.
            seqIds.clear();
            String line;
            String sequence;
            String[] tabPos;
            String seqId = null;
            String chr;
            String strand;
            int start;
            boolean isPresent = false;
            Position seqPosition = null;
            while ((line = seqPos.readLine()) != null) {
                tabPos = line.split("\t");
                seqId = tabPos[3];

                // Drops the first three characters of the chromosome column, so "chr7" becomes
                // "7", matching the names used elsewhere.
                chr = tabPos[0].substring(3);
                start = Integer.parseInt(tabPos[1]);

                // Any strand value other than "-" is taken as Plus.
                if (tabPos[5].equals("-")) {
                    strand = "Minus";
                } else {
                    strand = "Plus";
                }

                sequence = dicSeq.get(seqId);

                seqPosition = new Position(chr, strand, start);

                // Sequences of 99 or more bases and mitochondrial entries "M" are left out;
                // repeats of the same text only add a position.
                if (sequence.length() < 99) {
                    if (!chr.equals("M")) {
                        sequence = sequence.replaceAll("U", "T");
                        sequence = sequence.toUpperCase();
                        isPresent = seqIds.contains(sequence);

                        if (isPresent) {
                            Sequence currentSequence = this.getSequenceById(sequence, currentSequences);
                            currentSequence.addPosition(seqPosition);
                        } else {
                            currentSequences.add(new Sequence(seqId, sequence, label, seqPosition));

                            seqIds.add(sequence);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // The error is only printed; sequences parsed before it are still appended below.
            System.out.println("can't read the Bed file: " + pathPos);
        }
        System.out.println("Number of sequence before sampling :  " + currentSequences.size());
        sequences.addAll(currentSequences);
    }

    /**
     * Writes positives (label 1) and all other labels to separate files, one header and sequence
     * pair per position, plus a FASTA with one record per sequence.
     */
    public void createFinalDatasetFile(String pathPos, String pathNeg, String pathFasta) throws FileNotFoundException, IOException {
        BufferedWriter posDataFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathPos), Charset.forName("UTF-8")));
        BufferedWriter negDataFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathNeg), Charset.forName("UTF-8")));
        BufferedWriter fastaFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathFasta), Charset.forName("UTF-8")));

        String line;
        for (Sequence seq : sequences) {
            if (seq.getLabel() == 1) {
                for (Position pos : seq.getPositions()) {
                    // The header has the shape readSequences parses: splitting the last "|" field
                    // on ":" gives chromosome at index 1, start at index 2 and strand at index 4,
                    // so these files can be read back.
                    line = ">" + seq.getId() + "|gb|DQ600936|Homo sapiens" + ":" + pos.getChromosome() + ":" + pos.getStart() + ":-----:" + pos.getStrand();
                    posDataFile.write(line);
                    posDataFile.newLine();
                    posDataFile.write(seq.getSequence());
                    posDataFile.newLine();
                }
            } else {
                for (Position pos : seq.getPositions()) {
                    line = ">" + seq.getId() + "|gb|DQ600936|Homo sapiens" + ":" + pos.getChromosome() + ":" + pos.getStart() + ":-----:" + pos.getStrand();
                    negDataFile.write(line);
                    negDataFile.newLine();
                    negDataFile.write(seq.getSequence());
                    negDataFile.newLine();
                }
            }

            // The id and sequence are separated by a literal newline, and newLine ends the record.
            fastaFile.write(">" + seq.getId() + "\n" + seq.getSequence());
            fastaFile.newLine();
        }
        posDataFile.flush();
        posDataFile.close();

        negDataFile.flush();
        negDataFile.close();

        fastaFile.flush();
        fastaFile.close();
    }

    /**
     * Picks nbrSeq distinct list indices at random, keeping only sequences with at most maxP
     * positions and fewer than 99 bases. Rejected or repeated draws are simply retried.
     */
    private static ArrayList<Sequence> getRandomlyDefinedNumberOfSequences(ArrayList<Sequence> sequences, int nbrSeq, int maxP) {
        ArrayList<Sequence> newSequences = new ArrayList<Sequence>();
        Random rand = new Random();
        ArrayList<Integer> usedNumbers = new ArrayList<Integer>();
        int i = 0;
        // The loop ends only once nbrSeq sequences are accepted, so the list must hold at least
        // that many qualifying ones. nextInt also needs a positive bound, so the list must hold at
        // least two entries.
        while (i < nbrSeq) {
            int range = rand.nextInt(sequences.size() - 1);
            if (!usedNumbers.contains(range) && (sequences.get(range).getPositions().size() <= maxP) && (sequences.get(range).getSequence().length() < 99)) {
                usedNumbers.add(range);
                newSequences.add(sequences.get(range));
                i++;
            }
        }
        return newSequences;
    }

    /**
     * Keeps, in their original order, the sequences with at most max positions; the limit itself
     * is included.
     */
    private static ArrayList<Sequence> sequencesFilterByMaxNumberPos(ArrayList<Sequence> sequences, int max) {
        ArrayList<Sequence> newSequences = new ArrayList<Sequence>();
        for (Sequence seq : sequences) {
            if (seq.getPositions().size() <= max) {
                newSequences.add(seq);
            }
        }
        return newSequences;
    }

    /**
     * Reads tab-separated lines of a chromosome name followed by up to four integers. Missing
     * values stay 0, and a later line for the same chromosome replaces an earlier one.
     */
    private static HashMap<String, int[]> readCentroTeloPos(String pathToTeloCenPos) {

        HashMap<String, int[]> centroTelo = new HashMap<String, int[]>();

        String chromoName = null;
        try {
            BufferedReader teloCentFile = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathToTeloCenPos), Charset.forName("UTF-8")));

            String line;
            while ((line = teloCentFile.readLine()) != null) {
                int cTValues[] = new int[4];
                String teloCentData[] = line.split("\t");

                chromoName = teloCentData[0];

                // Copies every column after the name; more than four values would overrun the
                // four-slot array.
                for (int i = 0; i < teloCentData.length - 1; i++) {
                    cTValues[i] = Integer.parseInt(teloCentData[i + 1]);
                }

                centroTelo.put(chromoName, cTValues);
            }

            teloCentFile.close();
        } catch (IOException ex) {
            System.out.println("input file of Centro Telo Positions not found : " + pathToTeloCenPos);
            System.exit(1);
        }

        return centroTelo;
    }

    /**
     * Reads a tab-separated peak file into sorted arrays of shifted start coordinates per
     * chromosome; a missing file ends the program.
     */
    private static HashMap<String, int[]> readMethylationFiles(String pathToMethy) {
        HashMap<String, ArrayList<Integer>> methy = new HashMap<String, ArrayList<Integer>>();

        String chr = null;
        try {
            BufferedReader methyFile = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathToMethy), Charset.forName("UTF-8")));

            String line;
            while ((line = methyFile.readLine()) != null) {
                ArrayList<Integer> temp = new ArrayList<Integer>();
                String methyleData[] = line.split("\t");
                // Removes the first three characters of the chromosome column, so "chr12" becomes
                // "12".
                chr = methyleData[0].substring(3);
                // Stores the start column plus 11 as the point for each peak.
                int middle = Integer.parseInt(methyleData[1]) + 11;
                // Names of three or more characters after the prefix are skipped, so
                // "chrUn_gl000220" is dropped while "X" and "12" are kept.
                if (chr.length() < 3) {
                    // For a known chromosome, temp becomes the stored list itself; the put below
                    // then puts the same list back.
                    if (methy.containsKey(chr)) {
                        temp = methy.get(chr);
                        temp.add(middle);
                    } else {
                        temp.add(middle);
                    }
                    methy.put(chr, temp);
                }
            }

            methyFile.close();
        } catch (IOException ex) {
            System.out.println("input file of methyle Positions not found : " + pathToMethy);
            System.exit(1);
        }

        HashMap<String, int[]> methyArray = new HashMap<String, int[]>();

        // Each chromosome's list becomes a sorted int array.
        for (String str : methy.keySet()) {
            methyArray.put(str, integersArrayListToArray(methy.get(str)));
        }
        return methyArray;
    }

    /**
     * Collects distinct transposon sequences of 36 to 99 bases from a FASTA file, stopping once
     * 1000 are collected.
     */
    private static ArrayList<String> readTransposonsFile(String pathToTransposon) {
        ArrayList<String> transList = new ArrayList<String>();

        try {
            BufferedReader transFile = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathToTransposon), Charset.forName("UTF-8")));

            String line = transFile.readLine();
            // The size check is made only before each record, so the list stops growing at exactly
            // 1000 entries.
            while (line != null && transList.size() < 1000) {

                // Headers containing "(" or "rich" are passed over along with their sequence
                // lines, which the else branch reads one by one.
                if (line.startsWith(">") && !line.contains("(") && !line.contains("rich")) {
                    String sequence = "";

                    // This loop stops on the next header, which is left in line, so the outer loop
                    // examines it without reading another line.
                    while ((line = transFile.readLine()) != null && !line.startsWith(">")) {
                        sequence += line.replace("\n", "");
                    }

                    // Bounds are strict: lengths 36 through 99 are kept, and repeats of an already
                    // kept sequence are dropped.
                    if (sequence.length() < 100 && sequence.length() > 35 && !transList.contains(sequence)) {
                        transList.add(sequence);
                        System.out.println(sequence);
                    }
                } else {

                    line = transFile.readLine();
                }
            }

            transFile.close();
        } catch (IOException ex) {
            System.out.println("input file of transposon not found : " + pathToTransposon);
            System.exit(1);
        }

        System.out.println("Total transposon len: " + transList.size());
        return transList;
    }

    /**
     * Copies the values into a new int array sorted ascending; for example, [30, 10, 20] gives
     * [10, 20, 30], and an empty list gives an empty array.
     */
    public static int[] integersArrayListToArray(ArrayList<Integer> integers) {
        int ret[] = new int[integers.size()];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }

        Arrays.sort(ret);

        return ret;
    }

    /**
     * Groups sequences under keys like "1Plus" or "XMinus", mapping each sequence to the values
     * getMiddlesByChr returns for that chromosome and strand. Combinations with no sequences get
     * no key.
     */
    private HashMap<String, HashMap<Sequence, ArrayList<Double>>> orderSeqsByChrStrand() {
        String[] strands = {"Plus", "Minus"};

        HashMap<String, HashMap<Sequence, ArrayList<Double>>> seqsByChrStrand = new HashMap<String, HashMap<Sequence, ArrayList<Double>>>();

        ArrayList<String> chromosomes = findAllChromosomes();

        for (String chr : chromosomes) {
            for (String strand : strands) {

                HashMap<Sequence, ArrayList<Double>> seqsInCurrentChrStrand = new HashMap<Sequence, ArrayList<Double>>();

                for (Sequence seq : sequences) {
                    // A sequence is listed only when it has at least one value on this chromosome
                    // and strand.
                    if (seq.getMiddlesByChr(chr, strand).size() > 0) {
                        seqsInCurrentChrStrand.put(seq, seq.getMiddlesByChr(chr, strand));
                    }
                }

                if (!seqsInCurrentChrStrand.isEmpty()) {
                    seqsByChrStrand.put(chr + strand, seqsInCurrentChrStrand);
                }
            }
        }
        return seqsByChrStrand;
    }

    /**
     * Maps each FASTA id, taken as the header text before the first space, to the single line that
     * follows the header. Later lines of the same record are ignored, and a repeated id keeps the
     * last record.
     */
    private static HashMap<String, String> readFastaFileInHashMap(String pathToFasta) {
        HashMap<String, String> dicSeq = new HashMap<String, String>();
        String[] id = null;
        boolean afterHeader = false;
        try {
            BufferedReader fasta = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathToFasta), Charset.forName("UTF-8")));

            String line;
            while ((line = fasta.readLine()) != null) {
                if (line.startsWith(">")) {
                    // For ">seq42 some description" the id is "seq42".
                    id = line.substring(1, line.length()).split(" ");
                    afterHeader = true;
                } else {
                    // Only the first line after a header is stored; the flag is then cleared so
                    // later lines are ignored.
                    if (afterHeader) {
                        dicSeq.put(id[0], line);
                        afterHeader = false;
                    }
                }
            }

            fasta.close();
        } catch (IOException ex) {
            System.out.println("input file of fasta file not found : " + pathToFasta);
            System.exit(1);
        }

        return dicSeq;
    }

    /**
     * Lists each chromosome name found in any loaded position once, in order of first appearance.
     */
    private static ArrayList<String> findAllChromosomes() {
        ArrayList<String> chromosomes = new ArrayList<String>();
        for (Sequence seq : sequences) {
            ArrayList<Position> positions = seq.getPositions();
            for (Position pos : positions) {
                if (!chromosomes.contains(pos.getChromosome())) {
                    chromosomes.add(pos.getChromosome());
                }
            }
        }
        return chromosomes;
    }

    /**
     * Finds the key's index in seqIds and returns the entry at that index in the given list; this
     * works only while both grow together, as in the two read methods. The key is sequence text.
     */
    private Sequence getSequenceById(String seqId, ArrayList<Sequence> sequences) {
        int seqIndex = seqIds.indexOf(seqId);

        if (!(seqIndex == -1)) {
            return sequences.get(seqIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns the shared static list itself, so changes made by the caller affect every Request.
     */
    public ArrayList<Sequence> getSequences() {
        return sequences;
    }

}
