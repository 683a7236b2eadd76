/*
 * Loads a PKCS#7 signed-data blob into the inherited certificate list and looks up one certificate
 * in that list. load either takes the blob bytes directly or, for blob type 11, reads them from
 * the file whose path the data holds. It then hands them to parsePkcs7Certificates, which appends
 * one entry per embedded certificate. findCertificate scans those entries and stores its choice in
 * the inherited subjectName and certificateData fields. It returns the choice's details with MD5,
 * SHA-1 and SHA-256 digests of its DER encoding.
 */
package SelvaNex;

import java.io.File;
import java.io.FileInputStream;

public class CertificateBlobLoader extends CertificateStore
{


	protected CertificateBlobLoader()
	{
	}




	@Override
	public void load(int blobType, byte[] data, String password)
	{
		// blob type 11: the data holds the path of a file containing the blob
		if (blobType == 11)
		{
			File fsrc = new File(StringUtil.bytesToString(data));
			// A path that does not exist fails with code 303 before any read is tried.
			if (!fsrc.exists())
				throw new CryptoException(303, "Could not open file (" + fsrc.getName() + ").");

			ByteArrayBuilder bab = new ByteArrayBuilder();
			byte[] b = new byte[65536];
			int c = 0;
			try
			{
				FileInputStream fis = new FileInputStream(fsrc);
				// Reads in 64 KiB chunks until read returns 0 or -1; any exception while opening
				// or reading becomes code 305.
				while ((c = fis.read(b)) > 0)
					bab.append(b, 0, c);
				fis.close();
			}
			catch (Exception e)
			{
				throw new CryptoException(305, "Could not read file (" + fsrc.getName() + ").");
			}

			// The file contents replace the path bytes, so both blob types reach the same parser.
			data = bab.toByteArray();
		}

		parsePkcs7Certificates(data);
	}




	private void parsePkcs7Certificates(byte[] data)
	{
		Pkcs7Parser p7 = new Pkcs7Parser();
		p7.parse(data);
		// Only signed-data content carries a certificate set; any other content type fails with
		// code 271.
		if (!(p7.contentInfo.content instanceof SignedDataContent))
			throw new CryptoException(271, "Blob is not a correct PKCS7 structure.");

		SignedDataContent sdc = (SignedDataContent) p7.contentInfo.content;

		for (int j = 0; j < sdc.certificates.size(); j++)
		{
			CertificateEntry entry = new CertificateEntry();

			// The cast assumes every element is an X509Structure; any other element type throws
			// ClassCastException.
			entry.certificate = (X509Structure) sdc.certificates.get(j);
			entry.subject = getSubjectName(entry.certificate);

			certificates.add(entry);
		}
	}




	@Override
	public CertificateInfo findCertificate(String subject, byte[] encoded)
	{
		// "*" takes any certificate, an exact subject match or matching encoded bytes win over a partial match
		CertificateEntry selected = null;
		// Later entries override earlier ones on the "*" and exact-match tests, so "*" selects the
		// last entry. The case-insensitive substring test only fills an empty choice: for subject
		// "ali" over CN=Alice then CN=Alicia, when StringUtil.matches accepts neither, CN=Alice is
		// kept.
		for (int i = 0; i < certificates.size(); i++)
		{
			CertificateEntry e = (CertificateEntry) certificates.get(i);
			String x = getSubjectName(e.certificate);
			if (subject.equals("*"))
				selected = e;
			else if (StringUtil.matches(x, subject))
				selected = e;
			else if (selected == null && x.toLowerCase().indexOf(subject.toLowerCase()) > -1)
				selected = e;

			// An entry whose DER encoding equals the encoded argument is chosen whatever its
			// subject, but a later "*", exact or encoding match still replaces it.
			if (PasswordVerifier.bytesEqual(encoded, getDerEncoding(e.certificate)))
				selected = e;
		}

		CertificateInfo result = new CertificateInfo();
		if (selected != null)
		{
			subjectName = getSubjectName(selected.certificate);
			byte[] derCert = getDerEncoding(selected.certificate);

			result.setEncoded(derCert);
			result.setIssuer(getIssuerName(selected.certificate));
			result.setSerial(getSerialNumber(selected.certificate));
			result.setNotBefore(getNotBefore(selected.certificate));
			result.setNotAfter(getNotAfter(selected.certificate));
			result.setSubject(selected.subject);
			result.setKeyAlgorithm(getKeyAlgorithm(selected.certificate));
			result.setKeySize(getKeySize(selected.certificate));
			result.setPublicKey(getPublicKeyString(selected.certificate));
			result.setSignatureAlgorithm(getSignatureAlgorithm(selected.certificate));
			result.setMatchedSubject(subjectName);

			result.setMd5(CryptoUtil.digest("MD5", derCert));
			result.setSha1(CryptoUtil.digest("SHA1", derCert));
			result.setSha256(CryptoUtil.digest("SHA256", derCert));

			result.setUsage(getUsage(selected.certificate));
			result.setKeyInfo(selected.keyInfo);

			// The built form is kept in certificateData; when nothing was selected, code 272 is
			// thrown instead of returning an empty result.
			certificateData = result.build();
		}
		else
			throw new CryptoException(272, "Cannot find specified certificate.");

		return result;
	}




}
