/*
 * Copies zip data between memory and disk. One method reads an in-memory zip entry by entry and
 * rewrites it to a file path. The other packs a list of byte buffers into a new in-memory zip.
 * Both print I/O failures instead of throwing them.
 */
package com.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CopyOfExcelUtil {

    private final static int MAX_LINE = 10;

	/**
	 * byte数组转换成文件
	 * @param zipByte
	 * @param zipPath
	 */
	public static void byteToZipFile(byte[] zipByte, String zipPath) {
		File file = new File(zipPath);
		// Try-with-resources closes the output stream, which writes the zip's central directory
		// and finishes the file.
		try (ZipOutputStream zops = new ZipOutputStream(new FileOutputStream(file))) {
			ZipEntry ze = null;
			ZipInputStream ins = new ZipInputStream(new ByteArrayInputStream(zipByte));
			byte[] buf = new byte[1024*4];
			int len=0;
			while ((ze = ins.getNextEntry()) != null) {
				// recompressed here: the size compressed in the source archive does not hold
				ze.setCompressedSize(-1);
				zops.putNextEntry(ze);
				System.out.println(ze.getName());

				// Reads stop at the end of the current entry, so each entry's bytes are copied in
				// 4 KB chunks.
				while ((len = ins.read(buf)) > 0) {
					zops.write(buf, 0, len);
				}
				zops.closeEntry();
			}
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 压缩文件，并转换成byte数组
	 * @param files
	 * @return 处理成功为压缩包byte[]数组，出现异常为空数组
	 */
	public static byte[] zipAndToByte(List<ByteArrayOutputStream> files) {
		try {
			ByteArrayOutputStream ous = new ByteArrayOutputStream(2000);
			ZipOutputStream zos = new ZipOutputStream(ous);
			ZipEntry ze = null;
			int n = 0;
			String name = "file";
			for (ByteArrayOutputStream bos : files) {
				// Entries are named in list order, so three buffers become file1.xls, file2.xls
				// and file3.xls.
				ze = new ZipEntry(name + (++n) + ".xls");
				zos.putNextEntry(ze);
				zos.write(bos.toByteArray());
				zos.closeEntry();
			}
			// Closing the stream first writes the zip's trailing directory, so the returned bytes
			// form a complete archive.
			zos.close();	
			ous.close();	
			return ous.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This line is reached only after an IOException.
		return new byte[0];
	}
	
}
