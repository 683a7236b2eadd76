package SelvaNex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Vector;

/**
 * Reads a PKCS#12 store. Certificates go to the inherited certificates list and shrouded key bags
 * to keyEntries; keys are decrypted with the store password only when one is requested.
 */
public class Pkcs12Store extends CertificateStore
{
	private String keyAlgorithmOid = "";
	private Vector keyEntries = new Vector();

	protected Pkcs12Store() {}

	/**
	 * For type 2, data holds a file path; otherwise it holds the store bytes. A missing file or
	 * empty data leaves the store empty without an error. encodedData keeps the original input so
	 * that save can write back to the same path.
	 */
	@Override
	public void load(int type, byte[] data, String pass)
	{
		// save variables
		this.password = pass;
		encodedData = PasswordVerifier.copy(data);
		storeType = type;

		// if file
		if(type == 2)
		{
			File f = new File(PasswordVerifier.toText(data));
			if(f.exists())
			{
				// read file data
				ByteArrayBuilder ostream = new ByteArrayBuilder();
				byte [] b2 = new byte[64*1024];
				try
				{
					FileInputStream istream = new FileInputStream(f);
					int i = 0;
					while((i = istream.read(b2)) > 0)
					{
						ostream.append(b2,0,i);
					}
					istream.close();
				}
				catch(Exception e)
				{
					// Any failure while opening or reading becomes error 305, which names only the
					// file and not its directory.
					throw new CodecException(305, "Could not read file (" + f.getName() + ").");
				}
				data = ostream.toByteArray();
			}
			else
				return;
		}
		else if(data.length == 0)
			return;

		// parse bytes
		parsePfx(data);
	}

	private void parsePfx(byte [] data)
	{
		// parse pfx
		PfxStructure pfx = new PfxStructure();
		pfx.decode(data);

		// Only a plain data AuthenticatedSafe is decoded. Inside it, plain content infos are read
		// directly and encrypted ones are decrypted first; other content types are skipped.
		AuthSafeStructure objects = new AuthSafeStructure();
		// AuthenticatedSafe is the data set
		if(pfx.authSafe.content.value instanceof DataStructure)
		{
			DataStructure ad = (DataStructure)pfx.authSafe.content.value;
			objects.decode(ad.data);
		}

		// encrypted or not
		for(int i=0;i<objects.contentInfos.size();i++)
		{
			// get safe bag
			ContentInfoStructure bag = (ContentInfoStructure)objects.contentInfos.get(i);

			// directly fill in
			if(bag.content.value instanceof DataStructure)
			{
				DataStructure ad = (DataStructure)bag.content.value;
				parseSafeContents(ad.data);
			}
			// must decrypt
			else if(bag.content.value instanceof EncryptedDataStructure)
			{
				// decrypt
				EncryptedDataStructure enc = (EncryptedDataStructure)bag.content.value;

				// get oid and params
				String oid = enc.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.value;
				Codec params = enc.encryptedContentInfo.contentEncryptionAlgorithm.parameters;

				// decrypt and fill bag data
				parseSafeContents(decryptSafeBag(enc.encryptedContentInfo.encryptedContent.value,oid,params));
			}
		}

	}

	/**
	 * Only certificate bags of the X.509 certificate type and shrouded private key bags are kept;
	 * every other bag type is ignored.
	 */
	private void parseSafeContents(byte[] bdata)
	{
		// parse
		SafeContentsStructure bbc = new SafeContentsStructure();
		bbc.decode(bdata);

		// iterate - pick out only the ones we understand
		for(int w=0;w<bbc.bags.size();w++)
		{
			// parse safe bag object
			SafeBagStructure bag = (SafeBagStructure)bbc.bags.get(w);

			// certificate
			if(bag.bagValue.value instanceof CertBagStructure)
			{
				CertBagStructure dataObject = (CertBagStructure)bag.bagValue.value;
				if(dataObject.certId.value.equals("1.2.840.113549.1.9.22.1"))
				{
					// parse certificate and store in class variable
					X509Structure cs = new X509Structure();
					cs.decode( ((OctetStringField)dataObject.certValue.value).value) ;

					// create certificate data object
					CertificateData ccd = new CertificateData();
					// The local key id links a certificate to its key entry. It is the hex of the
					// attribute bytes, or "" when the attribute is absent.
					ccd.localKeyId = findAttributeValue(bag.bagAttributes.elements,"1.2.840.113549.1.9.21");
					ccd.certificate = cs;
					certificates.add(ccd);
				}
			}

			// private key
			else if(bag.bagValue.value instanceof ShroudedKeyBag)
			{
				KeyEntry p = new KeyEntry();

				// local key id
				p.localKeyId = findAttributeValue(bag.bagAttributes.elements,"1.2.840.113549.1.9.21");
				// friendly name
				p.friendlyName = findAttributeValue(bag.bagAttributes.elements,"1.2.840.113549.1.9.20");
				// private key data
				p.keyBag = (ShroudedKeyBag)bag.bagValue.value;
				keyEntries.add(p);
			}
		}
	}

	/**
	 * Uses the first value of the first attribute with this OID: hex for the local key id (tag 4)
	 * and UTF-16BE text for the friendly name (tag 30). Returns "" when the attribute is absent or
	 * its tag differs; an attribute with no values throws.
	 */
	private String findAttributeValue(Vector attrs, String oid)
	{
		for(int i=0;i<attrs.size();i++)
		{
			AttributeStructure elem = (AttributeStructure)attrs.get(i);
			if(elem.attrType.value.equals(oid))
			{
				// get first param
				Codec cd = (Codec)elem.attrValues.elements.get(0);

				// get the data
				byte[] bc = cd.data;

				// local key id (octet string)
				if(oid.equals("1.2.840.113549.1.9.21"))
				{
					if(cd.tag == 4)
						return "" + PasswordVerifier.bytesToHex(bc,0,bc.length);
				}

				// friendly name (BMP string)
				if(oid.equals("1.2.840.113549.1.9.20"))
				{
					if(cd.tag == 30)
					{
						return PasswordVerifier.decodeText(cd.data,"UTF-16BE");
					}
				}
			}
		}

		// not found
		return "";
	}

	@Override
	public String getPublicKeyEncoded(String certificateSubject, byte[] derEncodedCertificate)
	{
		// find correct certificate
		CertificateData selected = null;
		// Every certificate is checked and the last match wins, so "*" selects the last
		// certificate in the list. A DER match on a later certificate overrides an earlier subject
		// match, and subject matching is a substring test.
		for(int i=0;i<certificates.size();i++)
		{
			// get the current certificate
			CertificateData currCert = (CertificateData)certificates.get(i);

			// if we want the first one whatever
			if(certificateSubject.equals("*"))
				selected = currCert;

			// search in subject
			else if(getSubjectName(currCert.certificate).indexOf(certificateSubject) > -1)
				selected = currCert;

			// search in certificate
			if(PasswordVerifier.bytesEqual(derEncodedCertificate,getDerEncoding(currCert.certificate)))
				selected = currCert;
		}

		// check null
		if(selected == null)
			return null;

		// return
		return getPublicKeyString(selected.certificate);
	}

	/**
	 * Key and IV are derived with SHA1 from the store password and the salt and iteration count in
	 * params. Key bits by OID suffix: .1 → 128 and .2 → 40 (RC4), .3 → 192 and .4 → 128 (3DES), .5
	 * → 128 and .6 → 40 (RC2). For .3 the key is 192/8 = 24 bytes; the IV is always 8 bytes.
	 */
	private byte[] decryptSafeBag(byte[] bb, String oid, Codec params)
	{
		// the key size (changes depending on algo)
		int _keySize = 0;

		// gebruik het algoritme om de inhoud van de safeBag te dekrypteren
		if(oid.equals("1.2.840.113549.1.12.1.1"))
			_keySize = 128;
		else if(oid.equals("1.2.840.113549.1.12.1.2"))
			_keySize = 40;
		else if(oid.equals("1.2.840.113549.1.12.1.3"))
			_keySize = 192;
		else if(oid.equals("1.2.840.113549.1.12.1.4"))
			_keySize = 128;
		else if(oid.equals("1.2.840.113549.1.12.1.5"))
			_keySize = 128;
		else if(oid.equals("1.2.840.113549.1.12.1.6"))
			_keySize = 40;

		// parse PbeParameter
		byte[] enc = params.encode();
		CompositeCodec pbeParams = new CompositeCodec();
		pbeParams.decode(enc);

		byte[] salt = pbeParams.salt.value;

		// calculate key and iv
		MacUtil _pbe = new MacUtil();
		_pbe.setSalt(salt);
		_pbe.setHashAlgorithm("SHA1");
		_pbe.setPassword(password);

		byte[] key;
		byte[] iv;
		try
		{
			// get key and iv
			key = _pbe.deriveKey(pbeParams.iterations.value,_keySize/8);
			iv = _pbe.deriveIv(pbeParams.iterations.value,8);

			// select the algorithm
			byte[] decrypted = null;
			if(oid.equals("1.2.840.113549.1.12.1.1"))
				decrypted = CryptoUtil.decryptRc4(bb, key);
			else if(oid.equals("1.2.840.113549.1.12.1.2"))
				decrypted = CryptoUtil.decryptRc4(bb, key);
			else if(oid.equals("1.2.840.113549.1.12.1.3") || oid.equals("1.2.840.113549.1.12.1.4"))
			{
				// 3des
				TripleDesParams des = new TripleDesParams();
				des.setPadding(2);
				decrypted = des.newDecryptor(key,iv).transform(bb,0,bb.length);
			}
			else if(oid.equals("1.2.840.113549.1.12.1.5") || oid.equals("1.2.840.113549.1.12.1.6"))
			{
				// rc2
				javax.crypto.Cipher rc2_cipher = javax.crypto.Cipher.getInstance("RC2/CBC/PKCS5Padding");
				// RC2 takes its effective key bits explicitly; here they equal the derived key
				// length, 40 or 128.
				rc2_cipher.init(javax.crypto.Cipher.DECRYPT_MODE,new javax.crypto.spec.SecretKeySpec(key,"RC2"),new javax.crypto.spec.RC2ParameterSpec(_keySize,iv));
				decrypted = rc2_cipher.doFinal(bb,0,bb.length);
			}
			else
			{
				// An unrecognised OID returns empty bytes instead of throwing; its key size stays
				// 0, so a 0-byte key was derived above.
				return AlgorithmIds.EMPTY_BYTES;
			}

			return decrypted;
		}
		catch(Exception ee)
		{
			// Every failure here, including an unsupported cipher or bad padding, is reported as a
			// wrong password (error 271).
			throw new CodecException(271, "Cannot open certificate store: The specified password is not correct.");
		}
	}

	/**
	 * Always throws error 702.
	 */
	@Override
	public void setOption(String option)
	{
		throw new CodecException(702, "Not implemented.");
	}

	/**
	 * Compares local key ids as exact strings; with duplicate ids the first entry wins.
	 */
	private KeyEntry findKeyEntry(String localKeyId)
	{
		// find correct KeyEntry
		for(int i=0;i<keyEntries.size();i++)
		{
			// get the current entry
			KeyEntry currEntry = (KeyEntry)keyEntries.get(i);
			if(currEntry.localKeyId.equals(localKeyId))
				return currEntry;
		}
		return null;
	}

	@Override
	public String getPrivateKeyEncoded(String localKeyId, String pw)
	{
		// find correct entry
		KeyEntry ke = findKeyEntry(localKeyId);
		if(ke == null)
			throw new CodecException(289, "Unable to parse private key");

		// encodePrivateKeyInfo sets keyAlgorithmOid, which the checks below read, so it must run
		// first. Algorithms other than RSA and DSA yield "".
		try
		{
			// now encode the private key
			byte[] pk = encodePrivateKeyInfo(ke.keyBag);

			// RSA key
			if(keyAlgorithmOid.equals("1.2.840.113549.1.1.1"))
			{
				return PasswordVerifier.toText(PasswordVerifier.pemWrap(pk,"RSA PRIVATE KEY"));
			}
			// DSA key
			else if(keyAlgorithmOid.equals("1.2.840.10040.4.1"))
			{
				return PasswordVerifier.toText(PasswordVerifier.pemWrap(pk,"DSA PRIVATE KEY"));
			}

			// other key types are not supported
			return "";
		}
		catch(Exception ee2)
		{
			throw new CodecException(289, "Unable to parse private key");
		}
	}

	/**
	 * Decrypts the key bag and sets keyAlgorithmOid as a side effect. For RSA it wraps the inner
	 * key bytes in a new structure with version 0 and only the algorithm OID. DSA bytes are
	 * returned exactly as decrypted, and other algorithms give null. A null bag leaves p null when
	 * it is decoded.
	 */
	private byte[] encodePrivateKeyInfo(ShroudedKeyBag ss)
	{
		// encode the saved pki data
		byte[] p = null;
		if(ss != null)
		{
			// parse encAlgo
			String encAlgoOid = ss.encryptionAlgorithm.algorithm.value;
			Codec encAlgoParams = ss.encryptionAlgorithm.parameters;

			// decrypt
			p = decryptSafeBag(ss.encryptedData.value, encAlgoOid, encAlgoParams);
		}

		FourStageCodec ep = new FourStageCodec();
		ep.decode(p);

		// get key type
		keyAlgorithmOid = ep.privateKeyAlgorithm.algorithm.value;

		// parse as PKCS#1
		if(keyAlgorithmOid.equals("1.2.840.113549.1.1.1"))
		{
			// encode as PKCS#8
			byte[] k = PasswordVerifier.copy(ep.privateKey.value);
			FourStageCodec pki = new FourStageCodec();
			pki.version.value = 0;
			pki.privateKeyAlgorithm.algorithm.value = keyAlgorithmOid; // OID
			pki.privateKey.value = k;
			return PasswordVerifier.copy(pki.encode());
		}
		else if(keyAlgorithmOid.equals("1.2.840.10040.4.1"))
		{
			// already a PKCS#8
			return PasswordVerifier.copy(p);
		}

		// unknown
		return null;
	}

	@Override
	public boolean hasPrivateKey(String localKeyId)
	{
		// find correct entry
		return findKeyEntry(localKeyId) != null;
	}

	/**
	 * Returns the entry's friendlyName, or "" when no entry has this local key id.
	 */
	@Override
	public String getKeyPassword(String localKeyId)
	{
		KeyEntry r =  findKeyEntry(localKeyId);
		if(r == null)
			return "";
		else
			return r.friendlyName;
	}

	/**
	 * Looks only at the first key entry and returns 1 for RSA, 2 for DSA, and -1 for no entries or
	 * any other algorithm. Each call decrypts the key again, updates keyAlgorithmOid and throws
	 * the wrong-password error on failure.
	 */
	@Override
	public int getKeyType()
	{
		if(keyEntries.size() > 0)
		{
			KeyEntry ke = (KeyEntry)keyEntries.get(0);
			ShroudedKeyBag ss = ke.keyBag;

			// parse encAlgo
			String encAlgoOid = ss.encryptionAlgorithm.algorithm.value;
			Codec encAlgoParams = ss.encryptionAlgorithm.parameters;
			byte[] p = decryptSafeBag(ss.encryptedData.value, encAlgoOid, encAlgoParams);

			FourStageCodec ep = new FourStageCodec();
			ep.decode(p);

			// get key type
			keyAlgorithmOid = ep.privateKeyAlgorithm.algorithm.value;
			if(keyAlgorithmOid.equals("1.2.840.113549.1.1.1"))
			{
				return 1;
			}
			else if(keyAlgorithmOid.equals("1.2.840.10040.4.1"))
			{
				return 2;
			}
		}

		return -1;
	}

	@Override
	public PrivateKey getPrivateKey(String localKeyId, String pw)
	{
		// find correct entry
		KeyEntry ke = findKeyEntry(localKeyId);
		if(ke == null)
			throw new CodecException(289, "Unable to parse private key");
		try
		{
			// access private key info
			byte[] p = null;
			if(ke.keyBag != null)
			{
				// parse encAlgo
				String encAlgoOid = ke.keyBag.encryptionAlgorithm.algorithm.value;
				Codec encAlgoParams = ke.keyBag.encryptionAlgorithm.parameters;
				p = decryptSafeBag(ke.keyBag.encryptedData.value, encAlgoOid, encAlgoParams);
			}

			// parse as PKCS#8
			FourStageCodec ep = new FourStageCodec();
			ep.decode(p);

			// get key type
			keyAlgorithmOid = ep.privateKeyAlgorithm.algorithm.value;
			if(keyAlgorithmOid.equals("1.2.840.113549.1.1.1"))
			{
				// parse PKCS#1
				RsaPrivateKeyStructure pkcs1 = new RsaPrivateKeyStructure();
				pkcs1.decode(ep.privateKey.value);

				// generate private key info
				BigInteger modulus = new BigInteger(1,pkcs1.modulus.value);
				BigInteger publicExponent = new BigInteger(1,pkcs1.publicExponent.value);
				BigInteger privateExponent = new BigInteger(1,pkcs1.privateExponent.value);
				BigInteger primeP = new BigInteger(1,pkcs1.prime1.value);
				BigInteger primeQ = new BigInteger(1,pkcs1.prime2.value);
				BigInteger primeExponentP = new BigInteger(1,pkcs1.exponent1.value);
				BigInteger primeExponentQ = new BigInteger(1,pkcs1.exponent2.value);
				BigInteger crtCoefficient = new BigInteger(1,pkcs1.coefficient.value);

				// parse private key using a RSA key factory
				RSAPrivateCrtKeySpec keySpecCRT =
				new RSAPrivateCrtKeySpec(modulus,
				publicExponent,
				privateExponent,
				primeP,
				primeQ,
				primeExponentP,
				primeExponentQ,
				crtCoefficient);

				// get new private key
				KeyFactory kFactory = KeyFactory.getInstance("RSA");
				return kFactory.generatePrivate(keySpecCRT);

			}
			// encoded in a DSA OID
			else if(keyAlgorithmOid.equals("1.2.840.10040.4.1"))
			{
				// parse params
				DsaParams params = new DsaParams();
				// DSA domain parameters come from the algorithm identifier, and the private value
				// x comes from the key bytes.
				params.decode(ep.privateKeyAlgorithm.parameters.encode());

				// parse big int value
				PublicKeyParams pkp = new PublicKeyParams();
				pkp.decode(ep.privateKey.value);
				BigInteger privateKey = new BigInteger(1,pkp.x);
				BigInteger prime = new BigInteger(1,params.p.value);
				BigInteger q = new BigInteger(1,params.q.value);
				BigInteger g = new BigInteger(1,params.g.value);

				// parse private key using a DSA key factory
				DSAPrivateKeySpec dsaPrivateKeySpec =
				new DSAPrivateKeySpec(privateKey,prime,q,g);

				// get new private key
				KeyFactory kFactory = KeyFactory.getInstance("DSA");
				return kFactory.generatePrivate(dsaPrivateKeySpec);
			}

			// other key types are not supported
			return null;
		}
		catch(Exception ee2)
		{
			// Any failure, including a wrong password, is reported as error 289.
			throw new CodecException(289, "Unable to parse private key");
		}
	}

	@Override
	public PublicKey getPublicKey(String certificateSubject, byte[] derEncodedCertificate)
	{
		// find correct certificate
		CertificateData selected = null;
		for(int i=0;i<certificates.size();i++)
		{
			// get the current certificate
			CertificateData currCert = (CertificateData)certificates.get(i);

			// if we want the first one whatever
			if(certificateSubject.equals("*"))
				selected = currCert;

			// search in subject
			else if(getSubjectName(currCert.certificate).indexOf(certificateSubject) > -1)
				selected = currCert;

			// search in certificate
			if(PasswordVerifier.bytesEqual(derEncodedCertificate,getDerEncoding(currCert.certificate)))
				selected = currCert;
		}

		// check null
		if(selected == null)
			return null;

		// return
		return toPublicKey(selected.certificate);
	}

	/**
	 * Encrypts with the password given to load. For type 2 it writes to the path held in
	 * encodedData; otherwise the new bytes replace encodedData. Any failure becomes error 291.
	 */
	@Override
	public void save(String chainEntry, int algorithm, int count, CertificateBytes key, CertificateInfo subject, Vector chain, String keyPassword, int chainIndex, String friendlyName)
	{
		try
		{
			byte[] bb = Pkcs12Builder.build(chainEntry,algorithm,this.password,count,key,subject,chain,chainIndex,friendlyName);

			// if file
			if(storeType == 2)
			{
				// write to filesystem
				FileOutputStream fos = new FileOutputStream(PasswordVerifier.toText(encodedData));
				fos.write(bb);
				fos.close();
			}
			else
				encodedData = PasswordVerifier.copy(bb);
		}
		catch(Exception ee)
		{
			throw new CodecException(291, CodecException.messageOf(ee));
		}
	}
}
