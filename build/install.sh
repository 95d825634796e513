#!/usr/bin/env bash
# Installs what the build needs beside Java and Maven: Debian's aapt with the framework resources
# it links against, and unzip for the AARs.
set -euo pipefail
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip
command -v mvn >/dev/null || apt-get install -y -qq maven
