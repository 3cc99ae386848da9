#!/usr/bin/env bash
# Makes the TLS key pair of the stand-in for the dispatch company's servers: a self-signed
# certificate naming every host of stubs/server/hosts (target/standin/server.p12) and a trust store
# holding it (target/standin/trust.p12) for the tests' JVM. Kept while newer than the hosts file.
set -euo pipefail
out=target/standin
hosts=stubs/server/hosts
keytool="${KEYTOOL:-keytool}"
[ "$out/trust.p12" -nt "$hosts" ] && [ -f "$out/server.p12" ] && exit 0
mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin.example \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass standin -keypass standin
"$keytool" -exportcert -rfc -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.crt"
"$keytool" -importcert -noprompt -alias standin -file "$out/server.crt" -storetype PKCS12 \
  -keystore "$out/trust.p12" -storepass standin
