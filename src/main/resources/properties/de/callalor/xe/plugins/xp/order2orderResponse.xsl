<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns a UBL Order (urn:oasis:names:tc:ubl:Order:1:0-beta), its default namespace stripped, into an
  OrderResponse that refers to the order's ID and carries the order's lines.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="urn:oasis:names:tc:ubl:OrderResponse:1:0-beta">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/Order">
    <OrderResponse>
      <OrderReference>
        <BuyersID>
          <xsl:value-of select="*[local-name()='ID']"/>
        </BuyersID>
      </OrderReference>
      <xsl:copy-of select="*[local-name()='OrderLine']"/>
    </OrderResponse>
  </xsl:template>
</xsl:stylesheet>
