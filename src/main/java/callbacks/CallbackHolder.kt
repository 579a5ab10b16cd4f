package callbacks

import contract.ContractBinding

/**
 * Pairs a contract binding with the handler that receives its callbacks.
 */
class CallbackHolder(
    val contract: ContractBinding,
    val callback: CallbackHandler
)
