package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * This class insert Existing Customer Single Sig information to the database
 */

// <InputDocumentation>
// <Description>This class insert Existing Customer Single Sig information to the database</Description>
// <Input>
// <DetailedDescription></DetailedDescription>
// </Input>
// <OptionalParameters>
// </OptionalParameters>
// <Returns>BAnything</Returns>
// <Exceptions>TwisterApplicationException</Exceptions>
// </InputDocumentation>

public class ACLInsertExistingCustSingleSig extends
		com.valvalia.banknet.acl.oracle.ACLSQLBase {

	public BAnything realExecute(BAnythingPool params, BAnythingPool result)
			throws TwisterApplicationException {
		// nothing to be done
		return null;
	}
}
