/*
 * Builds a five-value RNA folding profile for each genomic position by running the external
 * RNAfold program on three 201-base windows of the surrounding genomic text. getGenSeqAround sets
 * the anchor of the text. launchRNAfold turns each fold into a bound-base percentage and a minimum
 * free energy. The vector keeps the position whose centre window is least bound relative to its
 * two side windows.
 */
package priratix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class FeatureRNAfoldAround extends FeatureGenomic {

	private static final String pathBin = "../../lib/RNAfold/RNAfold";

	public FeatureRNAfoldAround(Sequence sequence) {
		super(sequence, 130);
	}

	@Override
	public String getGenSeqAround(Position pos) {

		int middle;
		if (pos.getStrand().equals("plus") || pos.getStrand().equals("Plus") || pos.getStrand().equals("+")) {
			middle = pos.getStart();
		} else {
			middle = (pos.getStart() + sequence.getSequence().length());
		}

		int start = middle - lookingPbsAroundPos;
		if (start < 1) {
			start = 1;
		}
		int end = middle + lookingPbsAroundPos + 1;
		return getTargetGenomePartByPos(pos, start, end);
	}

	/**
	 * Half-width of each folded window, giving 100 + 100 + 1 = 201 bases.
	 */
	private static final int lookingPbsAroundEachPos = 100;

	@Override
	public void calculateFeatureVect() {
		vectFeature = new double[5];
		double oldEvaluator = 0;
		for (int i = 0; i < sequence.getNbPositions(); i++) {
			Position position = sequence.getPosition(i);

			String genSeq = getGenSeqAround(position);
			genSeq = genSeq.toUpperCase();
			double[] currentVect = new double[5];
			// The centred window starts at offset lookingPbsAroundPos − 100, a second starts 30
			// bases to its right, and a third starts at offset 0. On a non-plus strand the two
			// side windows swap slots 0 and 2. If lookingPbsAroundPos is 130, offset 0 lies
			// exactly 30 bases left of the centre window.
			if (position.getStrand().equals("plus") || position.getStrand().equals("Plus")
					|| position.getStrand().equals("+")) {
				currentVect[0] = launchRNAfold(genSeq.substring(0, 201)).get(0);
			} else {
				currentVect[0] = launchRNAfold(
						genSeq.substring(lookingPbsAroundPos - lookingPbsAroundEachPos + 30,
								lookingPbsAroundPos + lookingPbsAroundEachPos + 30 + 1))
										.get(0);
			}

			ArrayList<Double> results0 = launchRNAfold(genSeq.substring(
					lookingPbsAroundPos - lookingPbsAroundEachPos, lookingPbsAroundPos + lookingPbsAroundEachPos + 1));
			currentVect[1] = results0.get(0);
			currentVect[3] = results0.get(1);

			if (position.getStrand().equals("plus") || position.getStrand().equals("Plus")
					|| position.getStrand().equals("+")) {
				currentVect[2] = launchRNAfold(
						genSeq.substring(lookingPbsAroundPos - lookingPbsAroundEachPos + 30,
								lookingPbsAroundPos + lookingPbsAroundEachPos + 30 + 1))
										.get(0);
			} else {
				currentVect[2] = launchRNAfold(genSeq.substring(0, 201)).get(0);
			}

			double mean30around = ((currentVect[0] + currentVect[2]) / 2);
			// With sides at 60 and 50 and the centre at 40 percent bound, the score is (55 − 40) /
			// 10 = 1.5. Equal sides divide by zero, and an infinite result is stored as
			// Integer.MAX_VALUE, while the comparison uses the raw value.
			double currentEvaluator = (mean30around - currentVect[1]) / Math.abs(currentVect[0] - currentVect[2]);
			currentVect[4] = currentEvaluator;
			if (Double.isInfinite(currentVect[4])) {
				currentVect[4] = Integer.MAX_VALUE;
			}
			// Only a positive score is kept, so the vector stays all zeros when no position scores
			// above 0.
			if (currentEvaluator > oldEvaluator) {
				vectFeature = currentVect;
				oldEvaluator = currentEvaluator;
			}
		}
		System.out.println("***struct RNAfold*** \t" + Arrays.toString(vectFeature));
	}

	public static ArrayList<Double> launchRNAfold(String genSeqAround) {
		ArrayList<Double> resultsToReturn = new ArrayList<Double>();

		try {
			Runtime runtime = Runtime.getRuntime();
			// the sequence is passed as a positional argument so the shell never interprets it
			String[] argsRNAfold = { "/bin/bash", "-c", "printf '%s\\n' \"$1\" |" + pathBin + " -g ", "bash",
					genSeqAround };
			Process procRNAfold = runtime.exec(argsRNAfold);
			BufferedReader outCmd = new BufferedReader(new InputStreamReader(procRNAfold.getInputStream()));
			String lineCmd;
			int nbLine = 0;
			while ((lineCmd = outCmd.readLine()) != null) {
				// Only the second output line is parsed, which holds the structure followed by the
				// energy in parentheses. The list stays empty if that line is blank or missing.
				if (!lineCmd.isEmpty() && nbLine == 1) {
					String[] resOfAFold = lineCmd.split("\\(");
					String mfeStr = resOfAFold[resOfAFold.length - 1];
					mfeStr = mfeStr.split("\\)")[0];

					// Counts the dots and subtracts the one in the energy value. For a 10-base
					// input and the line "((....)).. ( -1.20)", 7 dots give 6 unbound bases and
					// (10 − 6) × 100 / 10 = 40 percent bound.
					int nbPbUnbound = lineCmd.length() - (lineCmd.replace(".", "").length()) - 1;
					int nbPbTot = genSeqAround.length();

					// percentage of bound bases, then the minimum free energy
					resultsToReturn.add(((nbPbTot - nbPbUnbound) * 100.0) / nbPbTot);
					resultsToReturn.add(Double.valueOf(mfeStr));

				}
				nbLine++;
			}
			outCmd.close();
		} catch (IOException e) {
			System.out.println("Error RNAfold fails");
			System.exit(1);
		}

		return resultsToReturn;
	}
}
