package priratix;

import java.io.IOException;

/**
 * Starts the program: reads the sets, calculates the requested kernels and writes the dataset
 * files.
 */

public class Main {

	public static void main(String[] args) throws IOException {
		CmdLineParser userInput = new CmdLineParser(args);
		Request request = new Request(userInput);

		if (userInput.pathToPos != null) {
			// Positives are labelled 1 and negatives -1, and positives are read first.
			request.readEntrySequences(userInput.pathToPos, 1);
		}
		if (userInput.pathToNeg != null) {
			request.readEntrySequences(userInput.pathToNeg, -1);
		}

		// Kernels run only after both sets are read, so every sequence gets them.
		request.createFeatureVectors(userInput.kernels);

		if (userInput.pathToDataset != null) {
			// The three parts are written in the order positive, negative, FASTA.
			request.createFinalDatasetFile(userInput.pathToDataset[0], userInput.pathToDataset[1], userInput.pathToDataset[2]);
		}
	}

}
