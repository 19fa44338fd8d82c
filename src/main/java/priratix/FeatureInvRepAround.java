/*
 * Scores inverted-repeat content near each genomic position of the sequence. The surrounding
 * genomic text is aligned against its complement by the external bl2seq tool, and the kept
 * alignments are reduced to two values. bl2seqWthCompl writes both strands through createFaFile
 * into one fixed directory and then parses the tool's tabular output. Each call rewrites the same
 * seq.fa and revSeq.fa, so calls must not overlap.
 */
package priratix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class FeatureInvRepAround extends FeatureGenomic {

	private static final String path = "../../tmp/bl2seq/";

	public FeatureInvRepAround(Sequence sequence) {
		super(sequence, 40000);
	}

	@Override
	public void calculateFeatureVect() {
		vectFeature = new double[2];
		for (Position position : sequence.getPositions()) {
			String genSeq = getGenSeqAround(position);
			genSeq = genSeq.toUpperCase();
			// Only alignments longer than 20 bases with identity above 90 percent come back; both
			// limits are strict.
			ArrayList<double[]> results = bl2seqWthCompl(genSeq, 20, 90);
			double meanAlgmt = 0;
			double cumulIdent = 0;
			for (double[] res : results) {
				meanAlgmt += res[0];
				cumulIdent += res[1] / 100.0;
			}
			// Mean length times summed identity fractions ranks positions: alignments of 30 and 50
			// bases at 95 and 92 percent give 40 × 1.87 = 74.8. With no alignment kept, 0/0 yields
			// NaN, so the comparison is false and the vector is unchanged.
			meanAlgmt /= results.size();
			// The vector starts at {0, 0}, so a position must give a strictly larger product to
			// replace it, and ties keep the earlier position.
			if (meanAlgmt * cumulIdent > vectFeature[0] * vectFeature[1]) {
				vectFeature[0] = meanAlgmt;
				vectFeature[1] = cumulIdent;
			}
		}
		System.out.println("***InvertRep*** \t" + Arrays.toString(vectFeature));
	}

	/*
	 * aligns the genomic sequence against its complement with bl2seq and keeps
	 * the alignments longer than lenAlgnMin with an identity above identityMin
	 */
	public static ArrayList<double[]> bl2seqWthCompl(String genSeqAround, int lenAlgnMin, int identityMin) {
		createFaFile(genSeqAround, "seq.fa");
		createFaFile(getComplSeq(genSeqAround), "revSeq.fa");
		ArrayList<double[]> resAlgnmntToReturn = new ArrayList<>();
		try {
			Runtime runtime = Runtime.getRuntime();
			String[] args = { "/bin/bash", "-c",
					"bl2seq -g F -D 1 -p blastn -i " + path + "seq.fa -j " + path + "revSeq.fa" };
			Process proc = runtime.exec(args);
			BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = out.readLine()) != null) {
				// Lines starting with # are header lines and hold no alignment.
				if (!line.startsWith("#")) {
					String[] resOfAnAlgmt = line.split("\t");
					// col[3] is length of alignement, col[2] is % identity
					double[] currentRes = new double[2];
					currentRes[0] = Integer.parseInt(resOfAnAlgmt[3]);
					currentRes[1] = Double.valueOf(resOfAnAlgmt[2]);
					if (currentRes[0] > lenAlgnMin && currentRes[1] > identityMin)
						resAlgnmntToReturn.add(currentRes);
				}
			}
			out.close();
		} catch (IOException e) {
			System.out.println("Error bl2seq fails");
			System.exit(1);
		}
		return resAlgnmntToReturn;
	}

	/**
	 * Writes the string exactly as given, without adding a header line or a newline, and replaces
	 * any earlier file of that name.
	 */
	private static void createFaFile(String genSeq, String nameFaFile) {
		try {
			BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(path + nameFaFile), Charset.forName("UTF-8")));
			outputWriter.write(genSeq);
			outputWriter.flush();
			outputWriter.close();
		} catch (IOException e) {
			System.out.println("Error write file " + path + nameFaFile + " fails");
			System.exit(1);
		}
	}

}
