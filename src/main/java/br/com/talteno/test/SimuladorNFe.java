/*
 * Keeps the last issued test invoice number in a plain text file between runs. The reader parses
 * the file's first line as a long, and the writer overwrites the file with just that number. Both
 * log I/O failures through AbstractNFeServiceImplIntegration's logger instead of throwing.
 */
package br.com.talteno.test;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Simulador de serviços NFe.
 * 
 * Centraliza métodos para lidar com a simulação de serviços da NFe. As
 * implementações são recursos temporários até que os serviços reais estejam
 * disponíveis.
 */
public class SimuladorNFe {
	
	/**
	 * Recupera o último número de NFe emitida.
	 * 
	 * @param fileLog arquivo temporário
	 */
	public static long readLastNFeNumberFromTempFile(FileSystemResource fileLog) {
		// This initial value is replaced by the parsed one; a read failure, or a file that holds no
		// number, returns 0, not 1.
		long internalNumber = 1;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(fileLog.getInputStream()))) {
			internalNumber = Long.parseLong(in.readLine());
		}
		catch (IOException | NumberFormatException e) {
			AbstractNFeServiceImplIntegration.logger.warn("Impedido de ler último número de teste emitido...", e);
			return 0;
		}
		return internalNumber;
	}
	
	/**
	 * Salva o último número de nota fiscal emitida.
	 * 
	 * @param fileLog arquivo temporário
	 * @param internalNumber nota fiscal emitida
	 */
	public static void writeLastNFeNumberFromTempFile(Resource fileLog, long internalNumber) {
		Writer fw = null;
		try {
			// FileWriter truncates the file, so it always holds exactly one number, which is the
			// single line the reader expects.
			fw = new FileWriter(fileLog.getFile());
			fw.write(String.valueOf(internalNumber));
			fw.flush();
		} catch (IOException e) {
			AbstractNFeServiceImplIntegration.logger.warn("Impedido de escrever último número de teste emitido...", e);
		} finally {
			try {
				fw.close();
			} catch (Exception e) {
				AbstractNFeServiceImplIntegration.logger.warn("Impedido de escrever último número de teste emitido...", e);
			}
		}
	}

}
