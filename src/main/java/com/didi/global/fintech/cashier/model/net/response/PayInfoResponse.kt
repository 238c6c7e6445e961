package com.didi.global.fintech.cashier.model.net.response
